/*
 * Manages a vertical list of greeting voice clips. Pulling to refresh fetches them from
 * GreetRepository, tapping a row plays or stops it through one shared MediaPlayer, and
 * long-pressing opens a delete menu; the add button opens either an add dialog or a limit dialog.
 * Views are built lazily on the first onResume, and the refresh started there drives the first
 * load. Playback state lives in playingPosition plus the playing flag of the matching AudioItem,
 * and paths that replace or shrink the list or leave the screen call stopPlayback first so the two
 * stay in step. Changes in the item count are reported to the host activity through Listener.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseAlbumAdapter;
import app.base.BaseFragment;
import com.uber.autodispose.AutoDispose;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.notice.GreetRepository;
import razerdp.basepopup.QuickPopupBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.text.TextFormatter;
import app.url.MediaUrlResolver;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import razerdp.basepopup.QuickPopupConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mine.click.MineHostV2Click;
import app.mine.click.HostIndexClick;

public class GreetSettingAudioFragment extends BaseFragment{
    /**
     * Guards initViews so it runs once per view hierarchy; onDestroyView clears it so a recreated
     * view is set up again.
     */
    public boolean viewsInitialized = false;
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    public Button addButton;
    /**
     * Created in initViews, so code that touches it relies on onResume having run at least once.
     */
    public BaseAlbumAdapter<AudioItem,BaseViewHolder> adapter;
    /**
     * Created lazily by playAudio and reused across clips; releasePlayer frees it and sets it back
     * to null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Adapter position of the clip that is preparing or playing, or -1 when none is; kept in step
     * with that item's playing flag.
     */
    public int playingPosition = -1;
    public Listener listener;

    public interface Listener
    {
        /**
         * Called with the adapter's item count after each load and each successful delete.
         */
        void onAudioCountChanged(GreetSettingAudioFragment fragment,int count);
    }

    public static GreetSettingAudioFragment newInstance() {
        return new GreetSettingAudioFragment();
    }

    /**
     * Goes through stopPlayback first so the row's playing flag is cleared, then frees the player;
     * the next playAudio builds a new one.
     */
    public final void releasePlayer(){
        stopPlayback();
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Listener fails here at attach time, with a message naming
        // the host.
        try{
            listener = (Listener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context + " must implement GreetSettingAudioFragment.Listener");
        }
    }

    /**
     * Deletes on the server and removes the row locally only on success; the item object is
     * captured now because positions can shift while the request runs.
     */
    public final void deleteAudio(int position){
        // Playback stops first so playingPosition never points at a row that is about to
        // disappear.
        stopPlayback();
        // Startable is stopped for the duration of the request and restarted in doFinally, which
        // runs on success, on error or on disposal at ON_DESTROY.
        ServiceLocator.getInstance(Startable.class).stop();
        AudioItem item = adapter.getItem(position);
        GreetRepository.getInstance()
                .delete(item.getAudio().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->ServiceLocator.getInstance(Startable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r->
                {
                    // The index is looked up again by identity; a refresh during the request may
                    // have replaced the list, which gives -1 and skips the removal.
                    int index = adapter.getData().indexOf(item);
                    if(index != -1){
                        adapter.remove(index);
                    }
                    notifyCountChanged();
                    updateEmptyView();
                },ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void initViews(){
        emptyView = findView(R.id.vw_empty);
        refreshLayout = findView(R.id.srl_refresh);
        RecyclerView rvContent = findView(R.id.rv_content);
        addButton = findView(R.id.btn_add);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivityContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        // Divider line under each item, inset on both sides
        rvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            public final int dividerHeight = DensityUtils.dpToPxApp(0.3f);
            public final Rect bounds = new Rect();
            public final Drawable dividerDrawable = new ColorDrawable(0xffe3e3e3);
            public final int insetWidth = DensityUtils.dpToPxApp(18);

            // Reserves dividerHeight pixels below every row, and nothing while the list is empty,
            // so onDraw can paint the divider inside that gap.
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if(adapter.getData().isEmpty()){
                    return;
                }
                outRect.set(0,0,0,dividerHeight);
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                if(parent.getLayoutManager() == null || adapter.getData().isEmpty()){
                    return;
                }
                // save and the matching restore below keep the clip from affecting later drawing
                // on the same canvas.
                canvas.save();
                final int left;
                final int right;
                // When the list clips to its padding, the divider is confined to the padded area;
                // otherwise it spans the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                // Both ends are inset by insetWidth; for example, left 0, right 1080 and
                // insetWidth 54 give a divider from 54 to 1026.
                final int drawLeft = left+insetWidth;
                final int drawRight = right-insetWidth;
                final int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding the rounded translation keeps the divider attached to a row while it
                    // animates; a decorated bottom of 200 with translationY 4.6 gives drawBottom
                    // 205 and drawTop 205 minus dividerHeight.
                    final int drawBottom = bounds.bottom + Math.round(child.getTranslationY());
                    final int drawTop = drawBottom - dividerHeight;
                    dividerDrawable.setBounds(drawLeft, drawTop, drawRight, drawBottom);
                    dividerDrawable.draw(canvas);
                }
                canvas.restore();
            }
        });
        adapter = new BaseAlbumAdapter<AudioItem, BaseViewHolder>(R.layout.app_item_greet_setting_audio) {
            @Override
            public void convert(BaseViewHolder holder, AudioItem item) {
                // Duration is divided by 1000 with integer division, so 5999 becomes 5 seconds
                // before formatting.
                holder.setText(R.id.tv_duration,
                        TextFormatter.format(GreetSettingAudioFragment.this.getString(R.string.app_activity_dynamic_list_voice_time),item.getAudio().getDuration()/1000L));
                // State 1 switches the row to the checking look, with purple animation, purple
                // text and the checking badge shown; any other state uses the normal look with the
                // badge hidden.
                if(item.getAudio().getState() == 1){
                    holder.setImageResource(R.id.iv_audio_bg,R.mipmap.app_item_greet_setting_audio_bg_checking);
                    holder.setImageResource(R.id.iv_audio_status,R.drawable.app_voice_open_purple_anim);
                    holder.setTextColor(R.id.tv_duration,0xffb771fc);
                    holder.setGone(R.id.iv_checking,false);
                    holder.setGone(R.id.tv_checking, false);
                }else{
                    holder.setImageResource(R.id.iv_audio_bg,R.mipmap.app_item_greet_setting_audio_bg);
                    holder.setImageResource(R.id.iv_audio_status,R.drawable.app_voice_dynamic_open_anim);
                    holder.setTextColor(R.id.tv_duration,0xffffffff);
                    holder.setGone(R.id.iv_checking,true);
                    holder.setGone(R.id.tv_checking, true);
                }
                // The status image must be an AnimationDrawable or the cast fails. Because the
                // image resource is set again on every bind, the animation is started or stopped
                // from the playing flag each time, which is why playback changes call
                // notifyItemChanged.
                AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView)holder.getView(R.id.iv_audio_status)).getDrawable();
                if(item.isPlaying()){
                    animationDrawable.start();
                }else{
                    animationDrawable.stop();
                }
            }
        };
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        rvContent.setAdapter(adapter);
        addButton.setOnClickListener(new MineHostV2Click(this));
        // Starts the first load: the refresh header fires onRefresh, which calls loadAudios.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released with the views, and viewsInitialized is cleared so the next
        // onResume rebuilds the views and adapter.
        releasePlayer();
        viewsInitialized = false;
    }

    public final void loadAudios(){
        // Playback stops before loading because setNewData replaces every item, and
        // playingPosition would otherwise refer to a fresh item; finishLoading runs through
        // doFinally on success and on error, so the refresh indicator always ends.
        stopPlayback();
        GreetRepository.getInstance()
                .fetchAudios()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->finishLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onAudiosLoaded,ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void notifyCountChanged(){
        // Reads the field once into a local before the null check and the call.
        Listener _listener = listener;
        if(_listener != null){
            _listener.onAudioCountChanged(this,adapter.getData().size());
        }
    }

    public final void showAddDialog() {
        // The dialog's callback only triggers a refresh, so a newly added clip appears through the
        // server list.
        GreetSettingAddAudioDialog dialog = new GreetSettingAddAudioDialog(requireActivity());
        dialog.setOnAudioAddedListener(this::onAudioAdded);
        dialog.show();
    }

    public final void showMaxDialog(){
        CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_audio_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setButtonText(getString(R.string.app_common_known));
        dialog.setDefaults();
        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }
        });
        dialog.show();
    }

    public final void playAudio(int position){
        // Stops the current clip first; stopPlayback also resets the reused player to its idle
        // state, which MediaPlayer requires before setDataSource can be called again.
        stopPlayback();
        AudioItem audio = adapter.getItem(position);
        String audioUrl = ServiceLocator.getInstance(MediaUrlResolver.class).resolve(audio.getAudio().getUrl());
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        // The completion handler captures this position and item, and clears the field, the flag
        // and the row's animation when the clip ends.
        mediaPlayer.setOnCompletionListener(mp-> {
            playingPosition = -1;
            audio.setPlaying(false);
            adapter.notifyItemChanged(position);
        });
        try {
            mediaPlayer.setDataSource(audioUrl);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        // Preparation is asynchronous and onPrepared starts playback; the row is marked playing
        // right away, so its animation also runs during preparation.
        mediaPlayer.prepareAsync();
        playingPosition = position;
        audio.setPlaying(true);
        adapter.notifyItemChanged(position);
    }

    public final void stopPlayback(){
        if(mediaPlayer != null){
            // stop is called only while playing; reset covers the other states, including a
            // preparation still in progress.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        if(playingPosition != -1){
            // The position is copied and the field cleared before the adapter call, so the field
            // already reads -1 when the row is redrawn.
            int _playingPosition = playingPosition;
            playingPosition = -1;
            adapter.getItem(_playingPosition).setPlaying(false);
            adapter.notifyItemChanged(_playingPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any clip.
        stopPlayback();
    }

    public final void updateEmptyView(){
        if(adapter.getData().isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Views are set up lazily on the first resume
        if(!viewsInitialized) {
            viewsInitialized = true;
            initViews();
        }
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_greet_setting_audio;
    }

    private void onPrepared(MediaPlayer player){
        // Starts the field's player, which is the same object passed in as player, once
        // preparation completes.
        mediaPlayer.start();
    }

    private void onAudioAdded(GreetSettingAddAudioDialog dialog, AudiosBean.AudioBean audio){
        // The added clip is not inserted locally; the refresh reloads the whole list.
        refreshLayout.autoRefresh();
    }

    private void onAudiosLoaded(AudiosBean audios) throws Exception {
        // Wraps each bean in an AudioItem with playing false, so no row shows as playing after a
        // load.
        List<AudioItem> list = new ArrayList<>(audios.getAudios().size());
        for (AudiosBean.AudioBean a:audios.getAudios()) {
            AudioItem item = new AudioItem();
            item.setPlaying(false);
            item.setAudio(a);
            list.add(item);
        }
        adapter.setNewData(list);
        // The whole list arrives in one response, so load-more is marked as having no more data.
        refreshLayout.setNoMoreData(true);
        notifyCountChanged();
        updateEmptyView();
    }

    private void finishLoading() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The add button is made visible once a load ends, whether it succeeded or failed.
        addButton.setVisibility(View.VISIBLE);
    }

    private void onRefresh(RefreshLayout refreshLayout)
    {
        loadAudios();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position){
        // Tapping the playing row stops it; tapping any other row switches to it, since playAudio
        // stops the previous clip itself.
        int playingPosition = this.playingPosition;
        if(position == playingPosition){
            stopPlayback();
            return;
        }
        playAudio(position);
    }

    private void onDeleteClick(int position, View view){
        deleteAudio(position);
    }

    private void onAddClick(View view){
        // Playback stops before either dialog opens; with 2 clips the add dialog opens, and with 3
        // or more the limit dialog is shown instead.
        stopPlayback();
        if(adapter.getData().size() >= 3){
            showMaxDialog();
        }else{
            showAddDialog();
        }
    }

    /**
     * The delete entry is bound to the position at the time of the press.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position){
        // Delete menu anchored to the long-pressed item
        QuickPopupBuilder.with(this)
                .contentView(R.layout.app_popup_greet_setting_delete_menu)
                .config(new QuickPopupConfig().gravity(Gravity.CENTER).offsetX(DensityUtils.dpToPxApp(50)).offsetY(DensityUtils.dpToPxApp(26)).withClick(R.id.tv_delete,new HostIndexClick(this, position),true))
                .show(view);
        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    /**
     * Pairs a server bean with a playing flag that exists only for display; convert reads the flag
     * and the playback code writes it.
     */
    public static class AudioItem{
        public AudiosBean.AudioBean audio;
        public boolean playing;

        public AudiosBean.AudioBean getAudio() {
            return audio;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setAudio(AudiosBean.AudioBean audio) {
            this.audio = audio;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    // Static entry points of the throttled click classes (one per button).

    public static void handleAddClick(GreetSettingAudioFragment fragment, View view) {
        fragment.onAddClick(view);
    }

    public static void handleDeleteClick(GreetSettingAudioFragment fragment, int position, View view) {
        fragment.onDeleteClick(position, view);
    }
}
