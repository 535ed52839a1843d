/*
 * Lists the user's tasks in a RecyclerView under a fixed header, with once, daily and weekly tasks
 * grouped behind synthetic title rows. updateTasks flattens a UserTaskList into one list,
 * inserting a row with id -2 before each non-empty group, and gives it to the adapter. It runs at
 * setup with ApiClient's current list and again on each MoLiaoTaskListChangedEvent delivered on
 * the main thread. A CountDownTimer redraws adapter position 1, the once-group title, every second
 * so its remaining time stays current. Clicking a task navigates or opens the claim dialog
 * depending on its status, and a claimed reward ends in a success dialog; the timer and event-bus
 * registration are released in onBeforeDestroy.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.base.ui.BaseActivity;
import app.task.UserTaskList;
import app.navigation.ActivityNavigator;
import app.media.DensityUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import text.StringFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.events.MoLiaoTaskListChangedEvent;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import task.TaskNavigator;

@SuppressLint("NonConstantResourceId")
public class UserTaskActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    public View headerView;

    /**
     * Holds real tasks mixed with the id -2 title rows built in updateTasks. convert tells the two
     * kinds apart by that id.
     */
    public BaseQuickAdapter<UserTaskList.UserTask, BaseViewHolder> taskAdapter;
    /**
     * At most one live timer. cancelCountdown stops it before a new one starts and before the list
     * is rebuilt.
     */
    public CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_task;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.rv_user_task);
        // Inflated with no parent, so it has no layout params until the 83 dp height is set before
        // addHeaderView.
        headerView = View.inflate(this, R.layout.app_item_mine_user_task_header, null);
        headerView.setOnClickListener(this::openTaskPage);
        actionBar.setStyle(getString(R.string.app_home_user_task));
        taskAdapter = new BaseQuickAdapter<UserTaskList.UserTask, BaseViewHolder>(R.layout.app_item_mine_user_task) {
            @Override
            public void convert(BaseViewHolder holder, UserTaskList.UserTask item) {
                // Id -2 marks a group title row: only the title text and possibly the countdown
                // are shown. Daily and weekly title rows get no end time in updateTasks; only the
                // once-group row is given one.
                if (item.getId() == -2) {
                    holder.setGone(R.id.tv_progress, true);
                    holder.setGone(R.id.tv_type_title, false);
                    holder.setGone(R.id.gp_red, true);
                    holder.setGone(R.id.tv_content, true);
                    holder.setText(R.id.tv_type_title, item.getTitle());
                    long endTime = item.getEndTime();
                    // Remaining time is the end time minus ConfigManager's server time, in
                    // milliseconds, since it is divided by 1000 below.
                    long lastTime = endTime - ConfigManager.getInstance().getServerTime();
                    if (lastTime > 0) {
                        holder.setGone(R.id.tv_countdown, false);
                        int totalSeconds = (int) (lastTime / 1000);
                        // Worked example: lastTime 3725000 gives totalSeconds 3725, hour 1,
                        // hourSeconds 125, minute 2 and second 5. Hours are not wrapped at 24, so
                        // 90000 seconds shows as 25 hours.
                        int hour = totalSeconds / 60 / 60;
                        int hourSeconds = totalSeconds - hour * 60 * 60;
                        int minute = hourSeconds / 60;
                        int second = hourSeconds - minute * 60;
                        holder.setText(R.id.tv_countdown, StringFormatter.format(UserTaskActivity.this.getString(R.string.app_activity_user_task_countdown), hour, minute, second));
                    } else {
                        holder.setGone(R.id.tv_countdown, true);
                    }
                } else {
                    holder.setGone(R.id.tv_type_title, true);
                    holder.setGone(R.id.tv_countdown, true);
                    holder.setGone(R.id.gp_red, false);

                    holder.setText(R.id.tv_task_title, item.getTitle());
                    // Rows are recycled, so each branch rewrites the visibility and constraints
                    // that another branch may have changed. Types 37 and 38 show progress only,
                    // type 39 shows content and then weekly progress, and any other type shows
                    // content only.
                    switch (item.getType()) {
                        case 37:
                        case 38:
                            holder.setGone(R.id.tv_content, true);
                            TextView progressTextView = holder.getView(R.id.tv_progress);
                            ConstraintLayout.LayoutParams progressLayoutParams = (ConstraintLayout.LayoutParams) progressTextView.getLayoutParams();
                            // With the content hidden, progress is anchored directly under the
                            // task title.
                            progressLayoutParams.topToBottom = R.id.tv_task_title;
                            progressTextView.setLayoutParams(progressLayoutParams);
                            holder.setGone(R.id.tv_progress, false);
                            // Progress and total are cast to int, so any fractional part is
                            // dropped before formatting.
                            holder.setText(R.id.tv_progress, StringFormatter.format(UserTaskActivity.this.getString(R.string.app_activity_user_task_progress), (int) item.getProgress(), (int) item.getTotal()));
                            break;
                        case 39:
                            holder.setGone(R.id.tv_content, false);
                            TextView contentTextView = holder.getView(R.id.tv_content);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentTextView.getLayoutParams();
                            // -1 is ConstraintLayout's UNSET. It frees the content's bottom so the
                            // progress line can sit below it.
                            layoutParams.bottomToBottom = -1;
                            contentTextView.setLayoutParams(layoutParams);
                            holder.setText(R.id.tv_content, item.getContent());

                            holder.setGone(R.id.tv_progress, false);
                            TextView progressTextView1 = holder.getView(R.id.tv_progress);
                            ConstraintLayout.LayoutParams progressLayoutParams1 = (ConstraintLayout.LayoutParams) progressTextView1.getLayoutParams();
                            progressLayoutParams1.topToBottom = R.id.tv_content;
                            progressTextView1.setLayoutParams(progressLayoutParams1);
                            holder.setText(R.id.tv_progress, StringFormatter.format(UserTaskActivity.this.getString(R.string.app_activity_user_task_progress_week), (int) item.getProgress(), (int) item.getTotal()));
                            break;
                        default:
                            holder.setGone(R.id.tv_progress, true);
                            holder.setGone(R.id.tv_content, false);
                            TextView contentTextView1 = holder.getView(R.id.tv_content);
                            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) contentTextView1.getLayoutParams();
                            // 0 is ConstraintLayout's PARENT_ID. It pins the content's bottom to
                            // the row, since no progress line follows.
                            layoutParams1.bottomToBottom = 0;
                            contentTextView1.setLayoutParams(layoutParams1);

                            holder.setText(R.id.tv_content, item.getContent());
                            break;
                    }

                    TextView rewardTextView = holder.getView(R.id.tv_task_reward);
                    // Status 0 shows the task's own button text in red with the reward icon,
                    // status 1 shows a fixed string in the same red style, and status 2 shows a
                    // completed label in grey with no icon. Any other status leaves whatever a
                    // recycled row last showed.
                    switch (item.getStatus()) {
                        case 0:
                            rewardTextView.setText(item.getButtonText());
                            rewardTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_user_mine_task_reward_red_icon, 0);
                            rewardTextView.setTextColor(Color.parseColor("#D93F33"));
                            break;
                        case 1:
                            rewardTextView.setText(R.string.app_room_dialog_anchor_task_obtain);
                            rewardTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_user_mine_task_reward_red_icon, 0);
                            rewardTextView.setTextColor(Color.parseColor("#D93F33"));
                            break;
                        case 2:
                            rewardTextView.setText(R.string.app_common_completed);
                            rewardTextView.setTextColor(0xFF999999);
                            rewardTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            break;
                    }
                }
            }
        };
        taskAdapter.setOnItemClickListener(this::onTaskClick);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPxApp(83f)));
        taskAdapter.addHeaderView(headerView);
        // Rows count as the same item when their ids match and as unchanged when equals holds. All
        // title rows share id -2, so they match each other by id and differ only by content.
        taskAdapter.setDiffCallback(new androidx.recyclerview.widget.DiffUtil.ItemCallback<UserTaskList.UserTask>() {
            @Override
            public boolean areContentsTheSame(@NonNull UserTaskList.UserTask oldItem, @NonNull UserTaskList.UserTask newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(@NonNull UserTaskList.UserTask oldItem, @NonNull UserTaskList.UserTask newItem) {
                return oldItem.getId() == newItem.getId();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // With no item animator, the per-second rebind of the countdown row plays no change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(taskAdapter);
        // Fills the list from ApiClient's current data first, then registers for later changes.
        updateTasks(ApiClient.getInstance().getUserTaskList());
        ApiClient.getInstance().getEventBus().register(this);
    }

    private void openTaskPage(View view) {
        ActivityNavigator.getInstance().openUserShare(this);
    }

    private void onTaskClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        UserTaskList.UserTask userTask = taskAdapter.getItem(position);
        // Status 0 navigates by task type, status 1 opens the claim dialog, and status 2 navigates
        // only for type -1. Any other status does nothing.
        switch (userTask.getStatus()) {
            case 0:
                TaskNavigator.getInstance().navigate(this, userTask.getType());
                break;
            case 1:
                // The button text is passed as the dialog's reward amount text; if it is empty,
                // the dialog hides the amount.
                showObtainReward(userTask.getId(), userTask.getTitle(), userTask.getButtonText());
                break;
            case 2:
                if (userTask.getType() == -1) {
                    TaskNavigator.getInstance().navigate(this, -1);
                }
                break;
        }
    }

    /**
     * Called by the claim dialog on success. The dialog is dismissed here before the success
     * dialog is shown with the returned type and value.
     */
    private void onRewardObtained(UserTaskObtainRewardDialog dialog, int rewardType, double rewardValue) {
        dialog.dismiss();

        showRewardSuccess(this, rewardType, rewardValue);
    }

    public final void showObtainReward(long rewardId, String rewardName, String rewardNum) {
        // fromTask is false, so confirming claims by this task's id.
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(this, false, rewardName, rewardNum, rewardId);
        dialog.setListener(this::onRewardObtained);
        dialog.show();
    }

    public final void showRewardSuccess(Activity context, int rewardType, double rewardValue) {
        UserTaskObtainRewardSuccessfulDialog dialog =
                new UserTaskObtainRewardSuccessfulDialog(context, rewardType, rewardValue);
        dialog.show();
    }

    public final void startCountdown(long millis) {
        cancelCountdown();
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Position 1 is the first row after the header. The timer is only started when the
                // once group exists, and that group's title row is added first, so this position
                // is its title row.
                taskAdapter.notifyItemChanged(1);
            }

            @Override
            public void onFinish() {
                // The last redraw finds the remaining time at or below zero, so the countdown text
                // is hidden.
                taskAdapter.notifyItemChanged(1);
            }
        }.start();
    }

    public final void cancelCountdown() {
        // The field is not cleared after cancelling, so a repeated call simply cancels the same
        // finished timer again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void updateTasks(UserTaskList taskList) {
        cancelCountdown();
        // Capacity is the sum of the three group sizes plus 3, one for each possible title row.
        List<UserTaskList.UserTask> userTasks = new ArrayList<>(taskList.getOnceTasks().size() + taskList.getDailyTasks().size() + taskList.getWeeklyTasks().size() + 3);
        if (!taskList.getOnceTasks().isEmpty()) {
            UserTaskList.UserTask task = new UserTaskList.UserTask();
            task.setId(-2);
            task.setTitle(getString(R.string.app_activity_user_task_title_once));
            // The group's end time is taken from the first once task only.
            task.setEndTime(taskList.getOnceTasks().get(0).getEndTime());
            userTasks.add(task);
            userTasks.addAll(taskList.getOnceTasks());
            long intervalFromNow = task.getEndTime() - ConfigManager.getInstance().getServerTime();
            // The timer only starts if the end is still ahead; otherwise convert hides the
            // countdown.
            if (intervalFromNow > 0) {
                startCountdown(intervalFromNow);
            }
        }
        if (!taskList.getDailyTasks().isEmpty()) {
            UserTaskList.UserTask task = new UserTaskList.UserTask();
            task.setId(-2);
            task.setTitle(getString(R.string.app_activity_user_task_title_daily));
            userTasks.add(task);
            userTasks.addAll(taskList.getDailyTasks());
        }

        if (!taskList.getWeeklyTasks().isEmpty()) {
            UserTaskList.UserTask task = new UserTaskList.UserTask();
            task.setId(-2);
            task.setTitle(getString(R.string.app_activity_user_task_title_weekly));
            userTasks.add(task);
            userTasks.addAll(taskList.getWeeklyTasks());
        }

        taskAdapter.setList(userTasks);
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Stops the timer so it no longer touches the adapter, and undoes the register call made
        // in setWindowBackground.
        cancelCountdown();
        ApiClient.getInstance().getEventBus().unregister(this);
    }

    /**
     * MAIN delivery lets updateTasks touch the adapter and start the timer on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoTaskListChanged(MoLiaoTaskListChangedEvent event) {
        updateTasks(event.getTaskList());
    }
}
