/*
 * Shows one moment (text plus images, a video or a voice clip) above a paged list of its comments
 * or, on a second tab, its likes, all inside one RecyclerView whose header row is the moment
 * itself. setWindowBackground finds the views, builds the shared adapter and starts loadDetail and
 * loadComments; results are handled on the main thread and stored in the comments and likes
 * fields, and tabIndex decides which list the adapter shows. Create, delete and like requests have
 * empty success callbacks, so apart from refresh and paging the lists and counts change only in
 * the @Subscribe handlers on the repository's event bus. Finishing returns the moment id with the
 * latest like and comment counts.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.lingxinapp.live.R;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import text.StringFormatter;
import app.common.UrlUtils;

import app.events.CommentCreatedEvent;
import app.events.CommentDeletedEvent;
import event.MomentDeletedEvent;
import app.event.MomentLikeEvent;
import app.events.ReplyCreatedEvent;
import app.events.ReplyDeletedEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import app.locator.ServiceLocator;

import model.CommentsResponse;
import model.DetailResponse;
import model.LikesResponse;

import app.navigation.ActivityNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.CustomImagePhotoFragment;

import pl.droidsonroids.gif.GifImageView;

import app.preview.PreviewItem;

import app.notice.ConfigManager;
import repository.MomentRepository;
import app.notice.UserManager;

import resource.DrawableUtils;

import com.uber.autodispose.AutoDispose;

import service.LoadingService;
import service.ToastService;

import transition.PreviewTransition;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.SpannableBuilder;

import media.MediaItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import app.dynamic.DynamicDetailAvatarClick;
import app.dynamic.DynamicDetailCommentBarClick;
import app.dynamic.DynamicDetailCommentChildClick;
import app.dynamic.DynamicDetailCommentItemClick;
import app.dynamic.DynamicDetailMediaClick;
import app.dynamic.DynamicDetailMomentMenuClick;
import app.dynamic.DynamicDetailReplyBarClick;
import app.dynamic.DynamicDetailVoiceClick;
import app.dynamic.CommentSubItemChildClick;
import app.dynamic.CommentSubItemClick;

/**
 * Most view fields are filled by setWindowBackground and createHeaderView and stay null until
 * then, so every method that touches views has to run after that setup. The data fields (detail,
 * comments, likes and their cursors) are written only on the main thread, by the request callbacks
 * and event handlers below.
 */
public class DynamicDetailActivity extends BaseActivity {
    /**
     * The keys carry the class name as a prefix. The id and comment-mode keys are shared by the
     * launch Bundle, the saved-state Bundle and the result Intent; the like and comment count keys
     * are written only in finish.
     */
    public static final String EXTRA_MOMENT_ID = DynamicDetailActivity.class.getName() + ".moment_id";
    public static final String EXTRA_LIKE_NUM = DynamicDetailActivity.class.getName() + ".like_num";
    public static final String EXTRA_COMMENT_NUM = DynamicDetailActivity.class.getName() + ".comment_num";
    public static final String EXTRA_IS_COMMENT = DynamicDetailActivity.class.getName() + ".is_comment";

    public CustomActionBar actionBar;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView contentList;

    public LinearLayout bottomMenu;
    public TextView userReplyView;
    public ImageView emotionButton;

    public ImageView avatarView;

    public TextView userNameView;
    public ImageView authIconView;
    public ImageView realAuthIconView;
    public TextView ageView;
    public TextView contentTextView;
    public TextView timeView;
    public TextView commentCountView;
    public TextView allCommentView;
    public TextView thumbsUpView;
    public TextView thumbsCountView;
    public GifImageView heatGifView;
    public TextView likesView;
    public TextView commentView;

    public LinearLayout likesLayout;

    public View commentBar;
    public View likesBar;

    /**
     * Read in initBeforeView and used as the key for every repository request and to filter events
     * that concern other moments.
     */
    public long momentId;
    public boolean isCommentMode;
    /**
     * Null until the first detail response is bound, and set back to null when the moment is
     * deleted so that finish sends no result; methods that read it without a check assume the
     * detail has loaded.
     */
    @Nullable
    public DetailResponse detail;

    public ConstraintLayout typeContainer;
    public RecyclerView imageList;
    public RoundRectView coverView;
    public ImageView headerImageView;
    public ImageView videoIconView;
    public TextView voiceInfoView;
    /**
     * Created lazily on the first voice tap and released in onBeforeDestroy. playingUrl holds the
     * full joined URL of the clip last prepared, and playingDrawable the animation started for it,
     * so a later clip can stop the earlier animation.
     */
    public MediaPlayer mediaPlayer;
    public String playingUrl;
    public AnimationDrawable playingDrawable;

    /**
     * Starts at -1 so the first switchTab(0) is not skipped by its same-tab check; 0 means the
     * comments tab and 1 the likes tab. While it is -1, refresh and load-more reload nothing but
     * the detail, and loaded pages are stored without touching the adapter.
     */
    public int tabIndex = -1;
    // Set when the last page came back shorter than a full page.
    public boolean noMoreComments = false;
    public boolean noMoreLikes = false;

    /**
     * One adapter serves both tabs: switchTab replaces its data with the stored comments or likes
     * list, and the moment header stays at position 0 in either case.
     */
    public BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> adapter;
    /**
     * Paging cursor: the id of the last comment held, sent as lastId on load-more; null asks for
     * the first page. lastLikeId works the same way for the likes tab.
     */
    public Long lastCommentId;
    /**
     * Null until the first comments page arrives. The comment and reply event handlers dereference
     * it without a check, so they rely on that first page having loaded.
     */
    @Nullable
    public List<CommentItem> comments;
    public Long lastLikeId;
    @Nullable
    public List<LikeItem> likes;

    /**
     * Tracks only the detail request, so that a refresh can dispose of a detail load still in
     * flight before starting a new one; comment and like requests are not tracked here.
     */
    @Nullable
    public Disposable requestDisposable;

    /**
     * Packs only the moment id and the comment-mode flag, under the same keys initBeforeView
     * reads; passing isComment as true opens the comment input as soon as the screen is built.
     */
    public static Bundle buildArguments(long momentId, boolean isComment) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_MOMENT_ID, momentId);
        bundle.putBoolean(EXTRA_IS_COMMENT, isComment);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_dynamic_detail;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first creation the arguments come from the launch Intent; after recreation they come
        // from the Bundle written in onSaveInstanceState, which stores the same two keys.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        momentId = savedInstanceState.getLong(EXTRA_MOMENT_ID);
        isCommentMode = savedInstanceState.getBoolean(EXTRA_IS_COMMENT);
    }

    /**
     * first is true only for the call made during setup, where the finished load reveals the list
     * and selects the comments tab; pull-to-refresh passes false so the current tab is kept.
     */
    public final void loadDetail(boolean first) {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        // The result is handled on the main thread, doFinally clears the field on success, error
        // or disposal, AutoDispose ends the subscription when the activity reaches ON_DESTROY, and
        // any error is shown through ToastService.showError.
        requestDisposable = MomentRepository
                .getInstance()
                .getMomentDetail(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearDetailRequest)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(detail -> onDetailLoaded(first, detail), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * Binds the header first so detail is set before anything else reads it, then, for the
     * moment's own author, restarts the likes list from its first page.
     */
    private void onDetailLoaded(boolean first, DetailResponse detail) throws Exception {
        bindDetail(detail);
        TUser self = UserManager.getInstance().getSelfUser();
        // Likes are requested only when the signed-in user wrote the moment. Every detail load
        // asks for the first page, which replaces the stored likes.
        if (self != null && self.getUserId() == detail.getMoment().getUser().getUserId()) {
            loadLikes(null);
        }
        // On the first load the refresh layout becomes visible and the comments tab is selected.
        // If comments arrived earlier they are copied into the adapter here; if they arrive later,
        // onCommentsLoaded pushes them itself because tabIndex is then 0, so the order of the two
        // requests does not matter.
        if (first) {
            refreshLayout.setVisibility(View.VISIBLE);
            switchTab(0);
        }
    }

    /**
     * Runs from doFinally. When loadDetail disposes of an older request, that request's doFinally
     * runs during dispose(), before the new Disposable is assigned, so the field is not wiped for
     * the new request.
     */
    private void clearDetailRequest() throws Exception {
        requestDisposable = null;
    }

    /**
     * Requests one page of 20 likes. A null lastId restarts the list from the first page and a
     * non-null one appends the page after that cursor.
     */
    public final void loadLikes(@Nullable Long lastId) {
        final int requestCount = 20;
        MomentRepository
                .getInstance()
                .getLikes(momentId, lastId, requestCount)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLikesLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> onLikesLoaded(lastId, response), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * Both finish calls are made because the same callback serves pull-to-refresh and load-more,
     * and either one may have started this request.
     */
    private void finishLikesLoading() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void onLikesLoaded(@Nullable Long lastId, LikesResponse response) throws Exception {
        List<LikeItem> likes = new ArrayList<>(response.getLikes().size());
        for (LikesResponse.LikeData like : response.getLikes()) {
            likes.add(new LikeItem(like));
        }
        // A first page replaces the stored list. The adapter is touched only while the likes tab
        // is showing; otherwise switchTab hands the stored list to the adapter later.
        if (lastId == null) {
            this.likes = likes;
            if (tabIndex == 1) {
                adapter.setList(likes);
            }
        } else {
            // Appending relies on an earlier first page having set this.likes.
            this.likes.addAll(likes);
            if (tabIndex == 1) {
                adapter.addData(likes);
            }
        }
        // The cursor becomes the id of the last like in this page; for example, a page whose last
        // entry has id 901 makes the next load-more send 901 as lastId. An empty page leaves the
        // cursor unchanged.
        if (!response.getLikes().isEmpty()) {
            lastLikeId = response.getLikes().get(likes.size() - 1).getId();
        }
        // 20 matches requestCount: a page of 7 marks the end, while a full page of 20 keeps
        // load-more enabled, so a list of exactly 20 takes one more request that returns an empty
        // page.
        noMoreLikes = response.getLikes().size() < 20;
        updateLoadMoreState();
    }

    /**
     * Same paging scheme as loadLikes, 20 comments per page, with a null lastId restarting from
     * the first page.
     */
    public final void loadComments(@Nullable Long lastId) {
        final int requestCount = 20;
        MomentRepository
                .getInstance()
                .getComments(momentId, lastId, requestCount)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishCommentsLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> onCommentsLoaded(lastId, response), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    private void finishCommentsLoading() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void onCommentsLoaded(@Nullable Long lastId, CommentsResponse response) throws Exception {
        List<CommentItem> comments = new ArrayList<>(response.getComments().size());
        for (CommentsResponse.CommentData comment : response.getComments()) {
            comments.add(new CommentItem(comment));
        }
        if (lastId == null) {
            this.comments = comments;
            if (tabIndex == 0) {
                adapter.setList(comments);
            }
        } else {
            this.comments.addAll(comments);
            if (tabIndex == 0) {
                adapter.addData(comments);
            }
        }
        // Unlike the likes list, the cursor here is the id of the inner comment object of the
        // page's last entry, the same id the delete and create handlers compare against.
        if (!response.getComments().isEmpty()) {
            lastCommentId = response.getComments().get(response.getComments().size() - 1).getComment().getId();
        }
        noMoreComments = response.getComments().size() < 20;
        updateLoadMoreState();
    }

    /**
     * Inflates the moment header and caches its views in the fields that bindDetail, switchTab and
     * the count setters use, so it must run before any of them; setWindowBackground calls it once,
     * while building the adapter.
     */
    public final View createHeaderView() {
        View headerView = View.inflate(this, R.layout.app_item_dynamic_detail_header, null);
        avatarView = headerView.findViewById(R.id.iv_avatar);
        userNameView = headerView.findViewById(R.id.tv_user_name);
        authIconView = headerView.findViewById(R.id.iv_is_authentication);
        realAuthIconView = headerView.findViewById(R.id.iv_real_authentication);
        ageView = headerView.findViewById(R.id.tv_age);
        contentTextView = headerView.findViewById(R.id.tv_dynamic_txt);
        timeView = headerView.findViewById(R.id.tv_dynamic_time);
        commentCountView = headerView.findViewById(R.id.tv_comment_num);
        allCommentView = headerView.findViewById(R.id.tv_all_comment);
        thumbsUpView = headerView.findViewById(R.id.tv_thumbs_up);
        thumbsCountView = headerView.findViewById(R.id.tv_thumbs_num);
        commentBar = headerView.findViewById(R.id.vw_comment);
        likesBar = headerView.findViewById(R.id.vw_likes);
        heatGifView = headerView.findViewById(R.id.gif_heat);
        likesLayout = headerView.findViewById(R.id.ll_likes);
        commentView = headerView.findViewById(R.id.tv_comment);
        likesView = headerView.findViewById(R.id.tv_likes);

        typeContainer = headerView.findViewById(R.id.cl_dynamic_type);
        imageList = headerView.findViewById(R.id.rv_dynamic_img);
        coverView = headerView.findViewById(R.id.rrv_cover);
        headerImageView = headerView.findViewById(R.id.iv_header_image_and_video_cover);
        videoIconView = headerView.findViewById(R.id.iv_video_icon);
        voiceInfoView = headerView.findViewById(R.id.tv_voice_info);

        // The media, voice and avatar taps go through wrapper click classes that call back into
        // this activity through the static bridge methods at the end of the class.
        headerImageView.setOnClickListener(new DynamicDetailMediaClick(this));

        // playVoice casts this compound drawable to AnimationDrawable and starts or stops it.
        // Bounds are set by hand because setCompoundDrawables draws a drawable only at bounds that
        // have already been set.
        Drawable voiceDrawable = DrawableUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        voiceDrawable.setBounds(0, 0, DensityUtils.dpToPxApp(28.7f), DensityUtils.dpToPxApp(12));
        voiceInfoView.setCompoundDrawables(voiceDrawable, null, null, null);
        voiceInfoView.setOnClickListener(new DynamicDetailVoiceClick(this));

        avatarView.setOnClickListener(new DynamicDetailAvatarClick(this));
        // The two header labels that switch tabs are allCommentView and thumbsUpView; the like and
        // comment buttons beside them call private methods directly.
        likesLayout.setOnClickListener(this::onLikeClick);
        commentView.setOnClickListener(this::onReplyInputClick);
        allCommentView.setOnClickListener(this::onAllCommentClick);
        thumbsUpView.setOnClickListener(this::onAllLikesClick);

        return headerView;
    }

    /**
     * Setup runs in a fixed order: the screen views, the action bar and refresh listeners, the
     * adapter with its header views, the adapter attached to the list, then the detail and
     * comments requests, and last the event bus registration, so no handler can fire before the
     * views and adapter exist.
     */
    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        contentList = findViewById(R.id.rv_content);

        bottomMenu = findViewById(R.id.ll_bottom_menu);
        userReplyView = findViewById(R.id.tv_user_reply);
        emotionButton = findViewById(R.id.iv_emotion);

        actionBar.setTitleAndMenu(getString(R.string.app_activity_dynamic_detail), R.mipmap.app_dynamic_detail_more_icon, new DynamicDetailMomentMenuClick(this));

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        userReplyView.setOnClickListener(new DynamicDetailReplyBarClick(this));
        emotionButton.setOnClickListener(new DynamicDetailCommentBarClick(this));

        // This listener handles taps inside the nested reply lists. position is the index of the
        // comment in the adapter data, with the header already subtracted by the bridge, and
        // subPosition is the index of the reply inside that comment.
        adapter = new CommentAdapter(new CommentAdapter.CommentItemListener() {
            @Override
            public void onAvatarClick(int position, int subPosition) {
                CommentItem item = (CommentItem) adapter.getItem(position);
                DetailBean reply = item.getData().getReplies().get(subPosition);
                ActivityNavigator.getInstance().openUserHome(DynamicDetailActivity.this, reply.getUser().getUserId());
            }

            @Override
            public void onItemClick(int position, int subPosition) {
                CommentsResponse.CommentData item = ((CommentItem) adapter.getItem(position)).getData();
                DetailBean reply = item.getReplies().get(subPosition);

                // A reply's own author is offered reply and delete, anyone else reply and report.
                // With no signed-in user info the report branch is taken.
                SelfInfo.SelfInfoBean self = UserManager.getInstance().getSelfInfo();
                OptionItem replyOption = new OptionItem(getString(R.string.app_activity_dynamic_list_reply), () -> replyInSub(reply, item));
                if (self != null && reply.getUser().getUserId() == self.getUserId()) {
                    showOptionsDialog(
                            replyOption,
                            new OptionItem(getString(R.string.app_activity_dynamic_list_delete), () -> deleteReplyItem(item, reply)));
                } else {
                    showOptionsDialog(replyOption,
                            new OptionItem(getString(R.string.app_activity_dynamic_list_report), () -> reportReplyItem(reply)));
                }
            }

            @Override
            public void onReplyClick(int position, int subPosition) {
                CommentsResponse.CommentData comment = ((CommentItem) adapter.getItem(position)).getData();
                DetailBean reply = comment.getReplies().get(subPosition);
                // The comment id goes in as replyId and the tapped reply's id as momentReplyId,
                // which onInputSubmitted turns into a reply nested under that comment and
                // addressed to that user.
                showCommentInput(reply.getUser().getNickName(), comment.getComment().getId(),
                        reply.getId(), reply.getUser().getUserId());
            }

            private void deleteReplyItem(CommentsResponse.CommentData item, DetailBean reply) {
                deleteReply(momentId, item.getComment().getId(), reply.getId());
            }

            private void reportReplyItem(DetailBean reply) {
                ActivityNavigator.getInstance().openReport(DynamicDetailActivity.this, reply.getUser().getUserId());
            }

            private void replyInSub(DetailBean reply, CommentsResponse.CommentData item) {
                showCommentInput(reply.getUser().getNickName(), item.getComment().getId(),
                        reply.getId(), reply.getUser().getUserId());
            }
        });
        // With the header at adapter position 0, getHeaderLayoutCount is used below to convert
        // between adapter positions and indices into comments.
        adapter.addHeaderView(createHeaderView());
        adapter.addChildClickViewIds(R.id.tv_comment_reply, R.id.iv_comment_avatar);
        adapter.setOnItemChildClickListener(new DynamicDetailCommentChildClick(this));
        adapter.setOnItemClickListener(new DynamicDetailCommentItemClick(this));
        // In comment mode the input dialog opens straight away, before any data has loaded;
        // all-null arguments make it a new top-level comment.
        if (isCommentMode) {
            showCommentInput(null, null, null, null);
        }
        contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contentList.setAdapter(adapter);
        // The empty layout shows when the current list has no items, and enabling
        // header-with-empty keeps the moment header visible above it.
        adapter.setEmptyView(R.layout.app_recyclerview_empty2);
        adapter.setHeaderWithEmptyEnable(true);

        // The detail and the first comments page are requested in parallel; lastCommentId is still
        // null here, so loadComments asks for the first page.
        loadDetail(true);
        loadComments(lastCommentId);

        // Registered only after the views and adapter exist; onBeforeDestroy unregisters it.
        MomentRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Called from the item-child bridge. The avatar opens the comment author's home; the reply
     * button opens input with the comment id as replyId and no momentReplyId, which sends a reply
     * to the comment itself.
     */
    private void onCommentChildClick(BaseQuickAdapter adapter, View view, int viewPosition) {
        CommentItem item = (CommentItem) (this.adapter.getItem(viewPosition));
        if (view.getId() == R.id.iv_comment_avatar) {
            ActivityNavigator.getInstance().openUserHome(this, item.getData().getComment().getUser().getUserId());
        } else if (view.getId() == R.id.tv_comment_reply) {
            showCommentInput(item.getData().getComment().getUser().getNickName(), item.getData().getComment().getId(), null, item.getData().getComment().getUser().getUserId());
        }
    }

    private void onCommentBarClick(View view) {
        showCommentInput(null, null, null, null);
    }

    private void onReplyBarClick(View view) {
        showCommentInput(null, null, null, null);
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MomentRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Type 0 rows (comments) open a reply/delete or reply/report menu depending on whether the
     * signed-in user wrote the comment; type 1 rows (likes) ignore taps.
     */
    private void onCommentClick(BaseQuickAdapter adapter, View view, int viewPosition) {
        MultiItemEntity entity = this.adapter.getItem(viewPosition);
        switch (entity.getItemType()) {
            case 0: {
                CommentsResponse.CommentData item = ((CommentItem) entity).getData();
                SelfInfo.SelfInfoBean self = UserManager.getInstance().getSelfInfo();
                OptionItem replyOption = new OptionItem(getString(R.string.app_activity_dynamic_list_reply), () -> replyToComment(item));
                if (self != null && item.getComment().getUser().getUserId() == self.getUserId()) {
                    showOptionsDialog(replyOption,
                            new OptionItem(getString(R.string.app_activity_dynamic_list_delete), () -> confirmDeleteComment(item)));
                } else {
                    showOptionsDialog(replyOption,
                            new OptionItem(getString(R.string.app_activity_dynamic_list_report), () -> reportComment(item)));
                }
            }
            break;
            case 1:
                break;
        }
    }

    private void replyToComment(CommentsResponse.CommentData comment) {
        showCommentInput(comment.getComment().getUser().getNickName(), comment.getComment().getId(),
                null, comment.getComment().getUser().getUserId());
    }

    private void reportComment(CommentsResponse.CommentData comment) {
        ActivityNavigator.getInstance().openReport(DynamicDetailActivity.this, comment.getComment().getUser().getUserId());
    }

    private void confirmDeleteComment(CommentsResponse.CommentData comment) {
        deleteComment(momentId, comment.getComment().getId());
    }

    /**
     * Labels are shown in the order the items are passed, and the selected position indexes back
     * into the same array, so each label stays paired with its own action.
     */
    public void showOptionsDialog(OptionItem... items) {
        List<String> stringItems = new ArrayList<>(items.length);
        for (OptionItem item : items) {
            stringItems.add(item.getLabel());
        }
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(this, stringItems);
        dialog.setOnSelectListener((dlg, position) -> {
            Runnable task = items[position].getAction();
            task.run();
        });
        dialog.show();
    }

    /**
     * Does nothing until the detail has loaded. The moment's author is offered delete, anyone else
     * report.
     */
    private void onMoreClick(View view) {
        if (detail != null) {
            SelfInfo.SelfInfoBean self = UserManager.getInstance().getSelfInfo();
            if (self != null && detail.getMoment().getUser().getUserId() == self.getUserId()) {
                showOptionsDialog(new OptionItem(getString(R.string.app_activity_dynamic_list_delete),
                        this::deleteMoment));
            } else {
                showOptionsDialog(new OptionItem(getString(R.string.app_activity_dynamic_list_report),
                        this::reportMoment));
            }
        }
    }

    private void deleteMoment() {
        requestDeleteMoment(momentId);
    }

    private void reportMoment() {
        ActivityNavigator.getInstance().openReport(DynamicDetailActivity.this, detail.getMoment().getUser().getUserId());
    }

    /**
     * The success callback is empty: the screen closes through onMomentDeleted once the repository
     * posts a MomentDeletedEvent for this id.
     */
    public final void requestDeleteMoment(long momentId) {
        MomentRepository
                .getInstance()
                .deleteMoment(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * Only the current tab's cursor is reset and its first page reloaded; the other tab's stored
     * list is left as it was. The detail is reloaded too, with first as false so the tab does not
     * change.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        switch (tabIndex) {
            case 0:
                lastCommentId = null;
                loadComments(lastCommentId);
                break;
            case 1:
                lastLikeId = null;
                loadLikes(lastLikeId);
                break;
        }
        loadDetail(false);
    }

    /**
     * Continues the current tab from its stored cursor; before the first tab selection tabIndex is
     * -1 and nothing loads.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        switch (tabIndex) {
            case 0:
                loadComments(lastCommentId);
                break;
            case 1:
                loadLikes(lastLikeId);
                break;
        }
    }

    private void onReplyInputClick(View view) {
        showCommentInput(null, null, null, null);
    }

    private void onAllCommentClick(View view) {
        switchTab(0);
    }

    private void onAllLikesClick(View view) {
        switchTab(1);
    }

    private void onAvatarClick(View view) {
        if (detail != null) {
            ActivityNavigator.getInstance().openUserHome(this, detail.getMoment().getUser().getUserId());
        }
    }

    /**
     * A video moment (type 1) opens the video player; an image moment (type 0) opens the preview
     * at its first image, animating from the header image. Other types and missing media are
     * ignored.
     */
    private void onMediaClick(View view) {
        if (detail != null) {
            if (detail.getMoment().getType() == 1 && detail.getMoment().getVideo() != null) {
                playVideo(detail.getMoment().getVideo(), detail.getMoment().getUser().getUserId());
            } else if (detail.getMoment().getType() == 0 && detail.getMoment().getImages().length > 0) {
                previewImages(Arrays.asList(detail.getMoment().getImages()), 0, headerImageView);
            }
        }
    }

    private void onVoiceClick(View view) {
        if (detail != null && detail.getMoment().getAudio() != null) {
            playVoice(detail.getMoment().getAudio().getUrl(), voiceInfoView);
        }
    }

    /**
     * An already-liked moment only shows a tip, so this button never unlikes. Otherwise it
     * requests a like (the negation of false), and the heart and count update when the
     * MomentLikeEvent arrives.
     */
    private void onLikeClick(View view) {
        if (detail.getMoment() != null) {
            if (detail.getMoment().getIsLike()) {
                ServiceLocator.getInstance(ToastService.class).showTip(R.string.app_activity_dynamic_list_like_toasty);
            } else {
                setMomentLike(detail.getMoment().getId(), !detail.getMoment().getIsLike());
            }
        }
    }

    /**
     * Copies the current tab's end-of-list flag into the refresh footer; with tabIndex -1 the
     * footer is left alone.
     */
    public final void updateLoadMoreState() {
        switch (tabIndex) {
            case 0:
                refreshLayout.setNoMoreData(noMoreComments);
                break;
            case 1:
                refreshLayout.setNoMoreData(noMoreLikes);
                break;
        }
    }

    /**
     * Selecting the tab already shown returns at once. Otherwise the selected tab's title and
     * count get the first text color and the other tab's the second, the indicator bar moves under
     * the selected tab, and the adapter's data is replaced with the stored list for that tab.
     */
    public final void switchTab(int tabIndex) {
        if (this.tabIndex == tabIndex) {
            return;
        }
        this.tabIndex = tabIndex;
        switch (tabIndex) {
            case 0:
                allCommentView.setTextColor(Color.parseColor("#242A38"));
                commentCountView.setTextColor(Color.parseColor("#242A38"));
                thumbsUpView.setTextColor(Color.parseColor("#B1B7C8"));
                thumbsCountView.setTextColor(Color.parseColor("#B1B7C8"));
                // The bottom reply bar exists only on the comments tab.
                bottomMenu.setVisibility(View.VISIBLE);
                refreshLayout.setNoMoreData(noMoreComments);
                commentBar.setVisibility(View.VISIBLE);
                likesBar.setVisibility(View.INVISIBLE);
                adapter.setList(comments);
                updateLoadMoreState();
                break;
            case 1:
                allCommentView.setTextColor(Color.parseColor("#B1B7C8"));
                commentCountView.setTextColor(Color.parseColor("#B1B7C8"));
                thumbsUpView.setTextColor(Color.parseColor("#242A38"));
                thumbsCountView.setTextColor(Color.parseColor("#242A38"));
                bottomMenu.setVisibility(View.GONE);
                refreshLayout.setNoMoreData(noMoreLikes);
                commentBar.setVisibility(View.INVISIBLE);
                likesBar.setVisibility(View.VISIBLE);
                adapter.setList(likes);
                updateLoadMoreState();
                break;
        }
    }

    /**
     * Runs for every detail response, the first load and each refresh, and overwrites detail
     * before filling the header, so the count refreshes below read the new values.
     */
    public final void bindDetail(DetailResponse detail) {
        this.detail = detail;

        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment = detail.getMoment();
        ImageLoader.getInstance().loadAvatar(this, detail.getMoment().getUser().getPortrait(), avatarView, null);
        userNameView.setText(moment.getUser().getNickName());
        contentTextView.setText(moment.getContent());
        contentTextView.setVisibility(TextUtils.isEmpty(moment.getContent()) ? View.GONE : View.VISIBLE);
        timeView.setText(TimeFormatter.formatTime(moment.getTime()));

        refreshCommentText();
        refreshLikeText();

        heatGifView.setImageResource(detail.getMoment().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);

        authIconView.setVisibility(detail.getMoment().getUser().getIsCertified() ? View.VISIBLE : View.GONE);
        realAuthIconView.setVisibility(detail.getMoment().getUser().getIsRealPerson() ? View.VISIBLE : View.GONE);

        // Gender 0 and 1 each get their own icon, background and text color, with the icon bounds
        // using its minimum width on both sides; any other value hides the age view.
        if (detail.getMoment().getUser().getGender() == 0) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageView.setCompoundDrawables(drawable, null, null, null);
            ageView.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageView.setTextColor(Color.parseColor("#FE909A"));
        } else if (detail.getMoment().getUser().getGender() == 1) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageView.setCompoundDrawables(drawable, null, null, null);
            ageView.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageView.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageView.setVisibility(View.GONE);
        }
        ageView.setText(String.valueOf(detail.getMoment().getUser().getAge()));

        // Type 0 shows images, 1 a video cover and 2 a voice clip; any other type value changes
        // none of these views. Each branch sets the visibility of every media view so a rebind
        // clears what an earlier bind showed.
        switch (moment.getType()) {
            case 0: {
                List<ImageBean> images = Arrays.asList(moment.getImages());
                // The image count picks the layout: 0 hides the media area, 1 shows a single cover
                // sized by adjustCoverSize, 2 or 4 use a two-column grid of 165 dp cells, and any
                // other count (3, 5, 6 and so on) uses a three-column grid of 107 dp cells.
                if (images.size() == 0) {
                    typeContainer.setVisibility(View.GONE);
                } else if (images.size() == 1) {
                    typeContainer.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    videoIconView.setVisibility(View.GONE);
                    voiceInfoView.setVisibility(View.GONE);
                    imageList.setVisibility(View.GONE);
                    adjustCoverSize(images.get(0).getWidth(), images.get(0).getHeight(), images.get(0).getUrl(), false);
                } else if (images.size() == 2 || images.size() == 4) {
                    typeContainer.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    videoIconView.setVisibility(View.GONE);
                    voiceInfoView.setVisibility(View.GONE);
                    imageList.setVisibility(View.VISIBLE);
                    // A new layout manager and adapter are made on each bind because a refresh
                    // binds the detail again.
                    imageList.setLayoutManager(new GridLayoutManager(this, 2));
                    BaseQuickAdapter<ImageBean, BaseViewHolder> listAdapter = new BaseQuickAdapter<ImageBean,
                            BaseViewHolder>(R.layout.app_item_dynamic_image, images) {
                        @Override
                        public void convert(BaseViewHolder baseHolder, ImageBean data) {
                            final int _width = 165;
                            final int _height = 165;
                            View coverView = baseHolder.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
                            layoutParams.height = DensityUtils.dpToPxApp(_height);
                            coverView.setLayoutParams(layoutParams);
                            ImageView imgView = baseHolder.getView(R.id.iv_image_and_video_cover);
                            ImageLoader.getInstance().loadImage(DynamicDetailActivity.this, data.getUrl(), imgView, 0, DensityUtils.dpToPxApp(_width), DensityUtils.dpToPxApp(_height), null);
                        }
                    };
                    listAdapter.setOnItemClickListener((a, view, viewPosition) -> previewImages(listAdapter.getData(), viewPosition, view));
                    // Removing the shared decoration before adding it keeps repeated binds from
                    // stacking its offsets, since RecyclerView keeps every decoration added to it.
                    imageList.removeItemDecoration(itemDecoration);
                    imageList.addItemDecoration(itemDecoration);
                    imageList.setAdapter(listAdapter);
                } else {
                    typeContainer.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    videoIconView.setVisibility(View.GONE);
                    voiceInfoView.setVisibility(View.GONE);
                    imageList.setVisibility(View.VISIBLE);
                    imageList.setLayoutManager(new GridLayoutManager(this, 3));
                    BaseQuickAdapter<ImageBean, BaseViewHolder> albumAdapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, images) {
                        @Override
                        public void convert(BaseViewHolder baseHolder, ImageBean data) {
                            final int _width = 107;
                            final int _height = 107;
                            View coverView = baseHolder.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
                            layoutParams.height = DensityUtils.dpToPxApp(_height);
                            coverView.setLayoutParams(layoutParams);
                            ImageView imgView = baseHolder.getView(R.id.iv_image_and_video_cover);
                            ImageLoader.getInstance().loadImage(DynamicDetailActivity.this, data.getUrl(), imgView, 0, DensityUtils.dpToPxApp(_width), DensityUtils.dpToPxApp(_height), null);
                        }
                    };
                    albumAdapter.setOnItemClickListener((a, view, viewPosition) -> previewImages(albumAdapter.getData(), viewPosition, view));
                    imageList.removeItemDecoration(itemDecoration);
                    imageList.addItemDecoration(itemDecoration);
                    imageList.setAdapter(albumAdapter);
                }
            }
            break;
            case 1: {
                VideoBean video = moment.getVideo();
                if (video != null) {
                    typeContainer.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    videoIconView.setVisibility(View.VISIBLE);
                    voiceInfoView.setVisibility(View.GONE);
                    imageList.setVisibility(View.GONE);
                    adjustCoverSize(video.getWidth(), video.getHeight(), video.getUrl(), true);
                } else {
                    typeContainer.setVisibility(View.GONE);
                }
            }
            break;
            case 2: {
                AudioBean audio = moment.getAudio();
                if (audio != null) {
                    typeContainer.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    videoIconView.setVisibility(View.GONE);
                    voiceInfoView.setVisibility(View.VISIBLE);
                    imageList.setVisibility(View.GONE);
                    // The duration is divided by 1000 with integer division, so 15500 becomes 15.
                    voiceInfoView.setText(StringFormatter.format(getString(R.string.app_activity_dynamic_list_voice_time),
                            audio.getDuration() / 1000L));
                } else {
                    typeContainer.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Scales the media to fit a box: the longer side is set to 282 dp when width exceeds height,
     * otherwise to 170 dp. If dpToPxApp(282) returns 846, a 1080x720 image gets ratio 846/1080 and
     * becomes 846x564. With both sides 0 the ratio is infinite, 0 times infinity is NaN, and the
     * int cast gives a 0x0 cover.
     */
    public final void adjustCoverSize(int width, int height, String url, boolean isVideo) {
        ConstraintSet set = new ConstraintSet();
        set.clone(typeContainer);
        double ratio = (width > height ? DensityUtils.dpToPxApp(282) : DensityUtils.dpToPxApp(170)) / (1.0 * (width > height ? width : height));
        int finalWidth = (int) (width * ratio);
        int finalHeight = (int) (height * ratio);
        set.constrainWidth(R.id.rrv_cover, finalWidth);
        set.constrainHeight(R.id.rrv_cover, finalHeight);
        set.applyTo(typeContainer);
        // A video shows one frame taken from its URL; an image is requested at the computed pixel
        // size.
        if (isVideo) {
            ImageLoader.getInstance().loadVideoFrame(this, url, headerImageView, 0, null);
        } else {
            ImageLoader.getInstance().loadImage(this, url, headerImageView, 0, finalWidth, finalHeight, null);
        }
    }

    /**
     * Stops when there are no images or no signed-in user. It reads detail without a check, so it
     * relies on the detail having loaded, which holds for the image taps because those views are
     * filled by bindDetail.
     */
    public final void previewImages(List<ImageBean> images, int index, View imgView) {
        if (images.isEmpty()) return;
        TUser user = UserManager.getInstance().getSelfUser();
        if (user == null) return;
        List<PreviewItem> previewItems = new ArrayList<>(images.size());
        for (ImageBean image : images) {
            PreviewItem previewItem = new PreviewItem();
            previewItem.setUrl(image.getUrl());
            Rect rect = new Rect();
            // Every item gets the on-screen rectangle of the view that was tapped, so the preview
            // transition starts from that view whichever image is shown.
            imgView.getGlobalVisibleRect(rect);
            previewItem.setBounds(rect);
            previewItem.setHeight(image.getHeight());
            previewItem.setWidth(image.getWidth());
            previewItems.add(previewItem);
        }
        GPreviewBuilder builder = GPreviewBuilder.from(this);
        long userId = detail.getMoment().getUser().getUserId();
        long momentId = detail.getMoment().getId();
        boolean isLiked = detail.getMoment().getIsLike();
        int likesNum = detail.getMoment().getLikeNum();
        // True only when the viewer is not the author and the two genders differ; it goes to the
        // preview screen along with the like state and count.
        boolean isOppositeSex = detail.getMoment().getUser().getUserId() != user.getUserId() && detail.getMoment().getUser().getGender() != user.getGender();

        Bundle arguments = DynamicGPreviewActivity.buildArguments(userId, momentId, isLiked, likesNum, isOppositeSex);
        builder.to(DynamicGPreviewActivity.class, arguments)
                .setData(previewItems)
                .setUserFragment(CustomImagePhotoFragment.class)
                .setCurrentIndex(index)
                .setSingleFling(true)
                .setDrag(true)
                .setFullscreen(false)
                .start(PreviewTransition.getDefault());
    }

    /**
     * Wraps the remote video URL and its size into a MediaItem for the player screen; type 3 and
     * the author id are passed as they stand.
     */
    public final void playVideo(VideoBean video, long playUserId) {
        MediaItem item = new MediaItem();
        item.setUserId(playUserId);
        item.setLocal(false);
        item.setUrl(video.getUrl());
        item.setType(3);
        item.setHeight(video.getHeight());
        item.setWidth(video.getWidth());
        ActivityNavigator.getInstance().openVideoPlayer(this, item);
    }

    /**
     * One tap handler for the single voice clip: the same clip toggles between pause and a restart
     * from the beginning, while a different clip resets the player, prepares it asynchronously and
     * moves the running animation to the new view.
     */
    public final void playVoice(String url, TextView voiceInfoView) {
        final AnimationDrawable animation = (AnimationDrawable) voiceInfoView.getCompoundDrawables()[0];
        ConfigBean config = ConfigManager.getInstance().getConfig();
        Objects.requireNonNull(config);
        // The moment's stored URL is joined onto the file server URL from the config;
        // requireNonNull throws when no config is loaded.
        url = UrlUtils.join(config.getFileServerUrl(), url);
        // The listeners are attached once, when the player is created. The completion listener
        // keeps the drawable from that first call, which is the same header drawable on later
        // calls because this screen has a single voice view.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this::onPlayerError);
            mediaPlayer.setOnCompletionListener((e) -> animation.stop());
            // Playback may only begin once the asynchronous prepare has finished.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }
        // Example with one clip: the first tap prepares and starts it, the second pauses it, the
        // third seeks to 0 and plays from the start, because a paused clip is restarted rather
        // than resumed.
        if (Objects.equals(playingUrl, url)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                animation.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                animation.start();
            }
        } else {
            // reset returns a used player to its idle state so a new data source can be set. If
            // setDataSource throws, the method returns before playingUrl and playingDrawable
            // change.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (playingDrawable != null) {
                playingDrawable.stop();
            }
            animation.start();
            playingUrl = url;
            playingDrawable = animation;
        }
    }

    /**
     * Returning false makes MediaPlayer call its completion listener after the error, which stops
     * the playing animation.
     */
    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Writes the count into the detail and refreshes both comment labels; the same pattern holds
     * for setLikeCount. Both need detail to be loaded.
     */
    public final void setCommentCount(int count) {
        detail.getMoment().setCommentNum(count);
        refreshCommentText();
    }

    public final void setLikeCount(int count) {
        detail.getMoment().setLikeNum(count);
        refreshLikeText();
    }

    public final void refreshCommentText() {
        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment = detail.getMoment();
        // A count of 0 leaves the tab count empty and shows the plain comment label on the button;
        // a count of 12 shows "12" in both places.
        commentCountView.setText((moment.getCommentNum() == 0) ? "" : String.valueOf(moment.getCommentNum()));
        commentView.setText(
                (moment.getCommentNum() == 0) ?
                        getString(R.string.app_activity_dynamic_list_comment) :
                        String.valueOf(moment.getCommentNum()));
    }

    public final void refreshLikeText() {
        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment = detail.getMoment();
        // A count of 0 shows the plain like label; otherwise the like value string is formatted
        // with the count. The tab count always shows the number, 0 included.
        likesView.setText(
                (moment.getLikeNum() == 0) ?
                        getString(R.string.app_activity_dynamic_list_like) :
                        StringFormatter.format(getString(R.string.app_activity_dynamic_list_like_value), moment.getLikeNum()));
        thumbsCountView.setText(String.valueOf(moment.getLikeNum()));
    }

    /**
     * All-null arguments start a new top-level comment. replyId is the id of the comment being
     * answered, momentReplyId the reply inside it (or null), targetUserId the user being answered,
     * and userName is handed to the dialog.
     */
    public void showCommentInput(String userName, Long replyId, Long momentReplyId, Long targetUserId) {
        DynamicTextDialog dialog = new DynamicTextDialog(this, userName);
        dialog.setOnSendListener((dlg, content) -> onInputSubmitted(replyId, momentReplyId, targetUserId, dlg, content));
        dialog.show();
    }

    /**
     * The dialog is dismissed before the content is checked, so an empty submission closes it and
     * shows a toast: the comment toast for a new comment, the reply toast when replyId is set.
     */
    private void onInputSubmitted(@Nullable Long replyId, @Nullable Long momentReplyId, @Nullable Long targetUserId, DynamicTextDialog dlg, String content) {
        dlg.dismiss();
        if (TextUtils.isEmpty(content)) {
            if (replyId == null && momentReplyId == null) {
                ServiceLocator.getInstance(ToastService.class).showToast(R.string.app_activity_dynamic_list_comment_empty);
            } else if (replyId != null) {
                ServiceLocator.getInstance(ToastService.class).showToast(R.string.app_activity_dynamic_list_reply_empty);
            }
            return;
        }
        // No ids means a new comment on the moment; a replyId means a reply under that comment. No
        // caller in this class sets momentReplyId without replyId, the one combination that sends
        // nothing.
        if (replyId == null && momentReplyId == null) {
            createComment(content);
        } else if (replyId != null) {
            createReply(momentId, replyId, momentReplyId, targetUserId, content);
        }
    }

    /**
     * The loading overlay is shown before the request and hidden in doFinally on success, error or
     * disposal. The new comment reaches the list only through onCommentCreated.
     */
    public final void createComment(String content) {
        ServiceLocator
                .get(LoadingService.class)
                .show();
        MomentRepository
                .getInstance()
                .createComment(momentId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator
                            .get(LoadingService.class)
                            .hide();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * commentId is the comment being answered and replyId the nested reply, or null for a direct
     * reply to the comment; onReplyCreated inserts the result.
     */
    public final void createReply(long momentId, long commentId, @Nullable Long replyId, long userId, String content) {
        ServiceLocator
                .get(LoadingService.class)
                .show();
        MomentRepository
                .getInstance()
                .createReply(momentId, commentId, replyId, userId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator
                            .get(LoadingService.class)
                            .hide();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * Same loading-overlay pattern; the row is removed and the count lowered in onCommentDeleted.
     */
    public final void deleteComment(long momentId, long commentId) {
        ServiceLocator
                .get(LoadingService.class)
                .show();
        MomentRepository
                .getInstance()
                .deleteComment(momentId, commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator
                            .get(LoadingService.class)
                            .hide();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * Same loading-overlay pattern; the reply is removed from its comment in onReplyDeleted.
     */
    public final void deleteReply(long momentId, long commentId, long replyId) {
        ServiceLocator
                .get(LoadingService.class)
                .show();
        MomentRepository
                .getInstance()
                .deleteReply(momentId, commentId, replyId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator
                            .get(LoadingService.class)
                            .hide();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * No loading overlay here; the heart, count and likes list change in onMomentLike.
     */
    public final void setMomentLike(long momentId, boolean like) {
        MomentRepository
                .getInstance()
                .likeMoment(momentId, like)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(ToastService.class)::showError);
    }

    /**
     * Pausing keeps playingUrl, so the next tap on the same clip finds it not playing and restarts
     * it from the beginning.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playingDrawable != null) {
            playingDrawable.stop();
        }
    }

    /**
     * The result carries the id and the latest like and comment counts, kept current by the event
     * handlers. It is set only while detail is present, so after a deletion, which clears detail
     * first, no result is sent.
     */
    @Override
    public void finish() {
        if (detail != null) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong(EXTRA_MOMENT_ID, momentId);
            bundle.putInt(EXTRA_LIKE_NUM, detail.getMoment().getLikeNum());
            bundle.putInt(EXTRA_COMMENT_NUM, detail.getMoment().getCommentNum());
            it.putExtras(bundle);
            setResult(Activity.RESULT_OK, it);
        }
        super.finish();
    }

    /**
     * Only the two launch arguments are saved; the detail and the lists are fetched again after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_MOMENT_ID, momentId);
        outState.putBoolean(EXTRA_IS_COMMENT, isCommentMode);
    }

    /**
     * Events for other moments are ignored. For this moment the heart image and like flag follow
     * the event and the count moves by one, for example 5 becomes 6 on a like and 4 on an unlike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        long targetMomentId = event.getMomentId();
        boolean like = event.isLike();
        if (targetMomentId == momentId) {
            heatGifView.setImageResource(like ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);

            com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment = detail.getMoment();
            moment.setIsLike(like);

            int likeCount = moment.getLikeNum();
            setLikeCount(like ? likeCount + 1 : likeCount - 1);

            TUser self = UserManager.getInstance().getSelfUser();

            // The likes list is edited only after it has loaded, and only with a signed-in user: a
            // like inserts an entry for that user at the top, with the current time.
            if (self != null && likes != null) {
                if (like) {
                    LikesResponse.LikeData likeData = new LikesResponse.LikeData();
                    likeData.setId(-1L);
                    likeData.setUser(self);
                    likeData.setTime(System.currentTimeMillis());
                    LikeItem item = new LikeItem(likeData);
                    likes.add(0, new LikeItem(likeData));
                    if (tabIndex == 1) {
                        adapter.addData(0, item);
                    }
                } else {
                    // An unlike removes the first entry that belongs to the signed-in user. If it
                    // was the last one, the cursor moves to the new last entry, so with three
                    // entries and the user's at index 2 the cursor becomes the id at index 1;
                    // removing the only entry sets it to null.
                    int count = likes.size();
                    for (int i = 0; i < count; i++) {
                        if (likes.get(i).getData().getUser().getUserId() == self.getUserId()) {
                            likes.remove(i);
                            if (i == count - 1) {
                                if (count > 1) {
                                    lastLikeId = likes.get(i - 1).getData().getId();
                                } else {
                                    lastLikeId = null;
                                }
                            }
                            if (tabIndex == 1) {
                                adapter.removeAt(i);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing detail before finishing keeps finish from sending counts for a deleted moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        long targetMomentId = event.getMomentId();
        if (targetMomentId == momentId) {
            detail = null;
            DynamicDetailActivity.this.finish();
        }
    }

    /**
     * The matching comment is removed from the stored list and, on the comments tab, from the
     * adapter at the same data index. The cursor is recomputed from the new last comment, or null
     * when none remain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        long targetMomentId = event.getMomentId();
        if (targetMomentId == momentId) {
            long commentId = event.getCommentId();
            int count = comments.size();
            for (int i = 0; i < count; i++) {
                if (comments.get(i).getData().getComment().getId() == commentId) {
                    comments.remove(i);
                    if (comments.isEmpty()) {
                        lastCommentId = null;
                    } else {
                        lastCommentId = comments.get(comments.size() - 1).getData().getComment().getId();
                    }
                    if (tabIndex == 0) {
                        adapter.removeAt(i);
                    }
                    break;
                }
            }
            // The count drops by one whether or not the comment was among the loaded pages.
            setCommentCount(detail.getMoment().getCommentNum() - 1);
        }
    }

    /**
     * The new comment goes to the top of the stored list and, on the comments tab, to the top of
     * the adapter data, just under the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        long targetMomentId = event.getMomentId();
        if (targetMomentId == momentId) {
            CommentItem item = new CommentItem(event.getData());
            comments.add(0, item);
            // Inserting at the top leaves the last element unchanged, so the cursor moves only
            // when the list was empty and the new comment is now its last entry.
            lastCommentId = comments.get(comments.size() - 1).getData().getComment().getId();
            if (tabIndex == 0) {
                adapter.addData(0, item);
            }
            setCommentCount(detail.getMoment().getCommentNum() + 1);
        }
    }

    /**
     * The reply is added to the front of its parent comment's replies. The moment's comment count
     * is raised by one too, but only if the parent comment is among the loaded comments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent event) {
        long targetMomentId = event.getMomentId();
        if (targetMomentId == momentId) {
            int count = comments.size();
            for (int i = 0; i < count; i++) {
                CommentItem item = comments.get(i);
                if (item.getData().getComment().getId() == event.getCommentId()) {
                    // The replies are copied into a new list, changed and set back, rather than
                    // edited in place.
                    List<DetailBean> replies = new ArrayList<>(item.getData().getReplies());
                    replies.add(0, event.getReply());
                    item.getData().setReplies(replies);
                    if (tabIndex == 0) {
                        // The comment's index in the data is shifted by the header count, so
                        // comment i is redrawn at adapter position i plus 1.
                        adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    }
                    setCommentCount(detail.getMoment().getCommentNum() + 1);
                    break;
                }
            }
        }
    }

    /**
     * Looks up the parent comment, then removes the first reply with a matching id and redraws
     * that comment row. The count drops only when the reply is found; the outer loop stops at the
     * first matching comment either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        long targetMomentId = event.getMomentId();
        if (targetMomentId == momentId) {
            int count = comments.size();
            for (int i = 0; i < count; i++) {
                CommentItem item = comments.get(i);
                if (item.getData().getComment().getId() == event.getCommentId()) {
                    List<DetailBean> replies = new ArrayList<>(item.getData().getReplies());
                    int replyCount = replies.size();
                    for (int j = 0; j < replyCount; j++) {
                        if (replies.get(j).getId() == event.getReplyId()) {
                            replies.remove(j);
                            item.getData().setReplies(replies);
                            if (tabIndex == 0) {
                                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                            }
                            setCommentCount(detail.getMoment().getCommentNum() - 1);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Type 0 matches the comment layout registered in CommentAdapter and the comment branch of
     * onCommentClick.
     */
    public static class CommentItem implements MultiItemEntity {
        public final CommentsResponse.CommentData comment;

        public CommentItem(CommentsResponse.CommentData comment) {
            this.comment = comment;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        public CommentsResponse.CommentData getData() {
            return comment;
        }
    }

    /**
     * Type 1 matches the like-row layout registered in CommentAdapter; taps on these rows are
     * ignored.
     */
    public static class LikeItem implements MultiItemEntity {
        public final LikesResponse.LikeData like;

        public LikeItem(LikesResponse.LikeData like) {
            this.like = like;
        }

        @Override
        public int getItemType() {
            return 1;
        }

        public LikesResponse.LikeData getData() {
            return like;
        }
    }

    /**
     * Pairs a menu label with the action showOptionsDialog runs when that label is chosen.
     */
    public static class OptionItem {
        public final String label;
        public final Runnable action;

        public OptionItem(String label, Runnable action) {
            this.label = label;
            this.action = action;
        }

        public Runnable getAction() {
            return action;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Draws both row types from the item type: comment rows with their nested reply lists, and
     * like rows with avatar, name and date. Clicks on replies inside a comment row reach the
     * listener through the static bridges below.
     */
    public static class CommentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        public final CommentItemListener listener;

        public CommentAdapter(CommentItemListener listener) {
            this(listener, null);
        }

        public CommentAdapter(CommentItemListener listener, @Nullable List<MultiItemEntity> data) {
            super(data);
            this.listener = listener;
            // The type numbers here must match getItemType of CommentItem (0) and LikeItem (1).
            addItemType(0, R.layout.app_item_dynamic_detail);
            addItemType(1, R.layout.app_item_dynamic_likes_user_list);
        }

        @Override
        public void convert(BaseViewHolder holder, MultiItemEntity entity) {
            switch (entity.getItemType()) {
                case 0: {
                    CommentsResponse.CommentData comment = ((CommentItem) entity).getData();
                    ImageLoader.getInstance().loadAvatar(getContext(), comment.getComment().getUser().getPortrait(), holder.getView(R.id.iv_comment_avatar), null);
                    holder.setText(R.id.tv_user_name, comment.getComment().getUser().getNickName());
                    holder.setText(R.id.tv_comment_txt, comment.getComment().getContent());
                    holder.setText(R.id.tv_time, TimeFormatter.formatTime(comment.getComment().getTime()));
                    RecyclerView subCommentList = holder.getView(R.id.rv_sub_comment);
                    // The reply list gets a new layout manager and adapter each time the row is
                    // bound, because a recycled row view may have shown another comment.
                    subCommentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    BaseQuickAdapter<DetailBean, BaseViewHolder> subAdapter = new BaseQuickAdapter<DetailBean, BaseViewHolder>(R.layout.app_item_dynamic_detail_sub, comment.getReplies()) {
                        @Override
                        public void convert(BaseViewHolder baseHolder, DetailBean bean) {
                            ImageLoader.getInstance().loadAvatar(getContext(), bean.getUser().getPortrait(), baseHolder.getView(R.id.iv_sub_avatar), null);
                            baseHolder.setText(R.id.tv_sub_user_name, bean.getUser().getNickName());
                            TextView replyView = baseHolder.getView(R.id.tv_sub_comment_txt);
                            // A reply aimed at another user shows the reply prefix and the
                            // target's nickname, with a fixed foreground color set after the
                            // nickname part, then the content; a reply without a target shows only
                            // its content.
                            if (bean.getTarget() != null) {
                                SpannableBuilder.with(replyView)
                                        .append(getContext().getString(R.string.app_activity_dynamic_detail_reply))
                                        .append(StringFormatter.format(" %s: ", bean.getTarget().getNickName()))
                                        .setForegroundColor(0xFF777C85)
                                        .append(bean.getContent())
                                        .create();
                            } else {
                                replyView.setText(bean.getContent());
                            }
                            baseHolder.setText(R.id.tv_sub_time, TimeFormatter.formatTime(bean.getTime()));
                        }
                    };
                    // The outer holder is handed to the click wrappers so the comment's position
                    // can be read at click time rather than at bind time.
                    subAdapter.addChildClickViewIds(R.id.clv_sub_avatar, R.id.tv_sub_reply);
                    subAdapter.setOnItemChildClickListener(new CommentSubItemChildClick(this, holder));
                    subAdapter.setOnItemClickListener(new CommentSubItemClick(this, holder));
                    subCommentList.setAdapter(subAdapter);
                }
                break;
                case 1: {
                    LikesResponse.LikeData like = ((LikeItem) entity).getData();
                    ImageLoader.getInstance().loadAvatar(getContext(), like.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                    holder.setText(R.id.tv_user_name, like.getUser().getShowName());
                    holder.setText(R.id.tv_time, TimeFormatter.formatDate(like.getTime()));
                }
                break;
            }
        }

        /**
         * Both positions are indices into data: position counts comments without the header,
         * subPosition counts replies inside that comment.
         */
        public interface CommentItemListener {
            public void onItemClick(int position, int subPosition);

            public void onReplyClick(int position, int subPosition);

            public void onAvatarClick(int position, int subPosition);
        }

        // Static entry points of app.dynamic.CommentSubItemChildClick / CommentSubItemClick: the
        // same as the reply list's listeners above, for the row held by holder.

        public static void onSubItemBridge(CommentAdapter adapter, BaseViewHolder holder, BaseQuickAdapter quickAdapter, View view, int subPosition) {
            if (adapter.listener == null) {
                return;
            }
            // The header count is subtracted to turn the adapter position into an index into the
            // data, so the third comment, at adapter position 3, becomes 2. The reply's avatar
            // opens the user's home and the reply button opens reply input.
            int position = holder.getBindingAdapterPosition() - adapter.getHeaderLayoutCount();
            if (view.getId() == R.id.clv_sub_avatar) {
                adapter.listener.onAvatarClick(position, subPosition);
            } else if (view.getId() == R.id.tv_sub_reply) {
                adapter.listener.onReplyClick(position, subPosition);
            }
        }

        /**
         * Forwards a tap on a whole reply row, with the same position conversion as
         * onSubItemBridge.
         */
        public static void onSubItemClickBridge(CommentAdapter adapter, BaseViewHolder holder, BaseQuickAdapter quickAdapter, View view, int subPosition) {
            if (adapter.listener != null) {
                adapter.listener.onItemClick(holder.getBindingAdapterPosition() - adapter.getHeaderLayoutCount(), subPosition);
            }
        }
    }

    /**
     * One shared decoration gives every grid cell 8 dp of space on its right and bottom;
     * bindDetail removes and re-adds it on each bind.
     */
    public final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dpToPxApp(8);
            outRect.right = DensityUtils.dpToPxApp(8);
        }
    };

    // Static entry points of the throttled click classes (one per button).

    public static void onAvatarBridge(DynamicDetailActivity activity, View view) {
        activity.onAvatarClick(view);
    }

    public static void onCommentBarBridge(DynamicDetailActivity activity, View view) {
        activity.onCommentBarClick(view);
    }

    /**
     * The position is passed through unchanged; onCommentChildClick reads the item from the
     * activity's own adapter rather than the adapter passed in.
     */
    public static void onCommentChildBridge(DynamicDetailActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.onCommentChildClick(adapter, view, position);
    }

    public static void onCommentItemBridge(DynamicDetailActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.onCommentClick(adapter, view, position);
    }

    public static void onMediaBridge(DynamicDetailActivity activity, View view) {
        activity.onMediaClick(view);
    }

    /**
     * The action-bar menu icon ends up here, opening delete or report for the moment.
     */
    public static void onMomentMenuBridge(DynamicDetailActivity activity, View view) {
        activity.onMoreClick(view);
    }

    public static void onReplyBarBridge(DynamicDetailActivity activity, View view) {
        activity.onReplyBarClick(view);
    }

    public static void onVoiceBridge(DynamicDetailActivity activity, View view) {
        activity.onVoiceClick(view);
    }
}
