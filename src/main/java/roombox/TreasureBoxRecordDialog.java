/*
 * Shows one box notice and the list of users who tried to open that box. newInstance stores the
 * RoomNotice in the arguments, and onCreateDialog reads it back and fills the header from its
 * title, link and content. It then requests the open logs for the notice's time value, and the
 * reply replaces the adapter data. The back icon closes the dialog through BackClickListener.
 */
package roombox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ImageLoader;
import app.model2.RoomNotice;
import app.notice.NoticeRepository;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;

import text.StringFormatter;

import adapter.BaseAlbumAdapter;

import com.uber.autodispose.AutoDispose;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class TreasureBoxRecordDialog extends DialogFragment {
    /**
     * Notice read from the "content" argument; it supplies the header fields and the time key for
     * the log request.
     */
    public RoomNotice boxRecord;

    public ImageView backButton;
    public ImageView avatarView;
    public TextView userNameView;
    public TextView gifNameView;
    public RecyclerView recordList;

    public BaseAlbumAdapter<OpenLogsBean.LogBean, BaseViewHolder> recordAdapter;

    public static TreasureBoxRecordDialog newInstance(RoomNotice notice) {
        TreasureBoxRecordDialog dialog = new TreasureBoxRecordDialog();
        Bundle bundle = new Bundle();
        // Stored with putSerializable, so the notice travels inside the fragment arguments and is
        // read back under the same key.
        bundle.putSerializable("content", notice);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static void onBackClick(TreasureBoxRecordDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws when no arguments were set, so the dialog must be made through
        // newInstance; every header field and the log request depend on this value.
        boxRecord = (RoomNotice) requireArguments().getSerializable("content");
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_record, null);
        backButton = contentView.findViewById(R.id.iv_return);
        avatarView = contentView.findViewById(R.id.iv_user_avatar);
        userNameView = contentView.findViewById(R.id.tv_user_name);
        gifNameView = contentView.findViewById(R.id.tv_gif_name);
        recordList = contentView.findViewById(R.id.rv_record);
        backButton.setOnClickListener(new BackClickListener(this));
        ImageLoader.getInstance().loadThumbnail(requireContext(), boxRecord.getLink(), avatarView, null);
        userNameView.setText(boxRecord.getTitle());
        // Formats the notice content together with the fixed count 10 into the gift-name template.
        gifNameView.setText(StringFormatter.format(getString(R.string.app_room_dialog_box_gift_name_num), boxRecord.getContent(), 10));
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recordList.setLayoutManager(manager);
        recordAdapter = new BaseAlbumAdapter<OpenLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_box_record) {
            @Override
            public void convert(BaseViewHolder holder, OpenLogsBean.LogBean item) {
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                holder.setText(R.id.tv_open_num, StringFormatter.format(TreasureBoxRecordDialog.this.getString(R.string.app_room_dialog_box_open_user_num), item.getCount()));
                // Each row shows one log entry: the nickname, the count put through the open-count
                // template, and a success or default result string chosen by getSuccess.
                if (item.getSuccess()) {
                    holder.setText(R.id.tv_result, TreasureBoxRecordDialog.this.getString(R.string.app_room_dialog_game_box_open_success));
                } else {
                    holder.setText(R.id.tv_result, TreasureBoxRecordDialog.this.getString(R.string.app_room_dialog_game_box_open_default));
                }
            }
        };
        recordList.setAdapter(recordAdapter);
        // The request runs asynchronously; rows appear when the reply arrives, after the dialog
        // has been returned.
        loadRecords(boxRecord.getTime());

        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @SuppressLint("CheckResult")
    public final void loadRecords(long time) {
        // Replies are handled on the main thread and dropped at ON_DESTROY; errors go to
        // TransferCallback.onFailure and leave the list unchanged.
        NoticeRepository.getInstance().getOpenLogs(time)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showRecords, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    private void showRecords(OpenLogsBean bean) throws Exception {
        // Arrays.asList wraps the logs array as a fixed-size list, and setNewData replaces any
        // rows shown before.
        List<OpenLogsBean.LogBean> dataList = Arrays.asList(bean.getLogs());
        recordAdapter.setNewData(dataList);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = Objects.requireNonNull(dialog).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // Full width, wrap-content height, no dim and bottom gravity, with a transparent
            // background, place the record list as a sheet along the bottom edge.
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }
}
