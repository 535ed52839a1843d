/*
 * Drives the drag-to-sort and drag-to-delete gestures of the album grid in UserAlbumEditActivity,
 * reading and changing that activity's adapter and views directly. The drag helper reports state
 * changes, movement, hover over the delete area, drops onto it and reorders. Each reorder or
 * delete sends a request through UserManager and updates the adapter at once, without waiting for
 * the reply. While a drag runs, a floating copy of the held image follows the finger in the root
 * layout and wobbles through a looping animator set.
 */
package com.evdarex.sliao.ui.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.LayoutUtil;
import app.media.ViewLocationUtils;
import app.notice.UserManager;
import io.reactivex.internal.functions.Functions;

import album.AlbumImageItem;

import drag.DragSortHelper;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.uber.autodispose.AutoDispose;

import java.util.Collections;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AlbumDragCallback implements DragSortHelper.DragListener {

    public final UserAlbumEditActivity albumActivity;

    public AlbumDragCallback(UserAlbumEditActivity albumActivity) {
        this.albumActivity = albumActivity;
    }

    /**
     * Overlay view created on the first drag and then kept in rootLayout for reuse; it stays null
     * until a drag starts, which is why onItemDragging checks it.
     */
    public View floatingView;
    /**
     * Built once, on the first showFloatingAnimation call, and restarted on later drags; it stays
     * null until then.
     */
    public AnimatorSet animatorSet;

    @Override
    public void onDeleteStateChanged(boolean ready) {
        // When ready is true, the deletion label and icon switch to the second tip text and the
        // icon2 drawable; when false, they switch back.
        if (ready) {
            albumActivity.deleteTextView.setText(R.string.app_activity_user_album_edit_delete_tip);
            albumActivity.deleteTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon2, 0, 0);
        } else {
            albumActivity.deleteTextView.setText(R.string.app_activity_user_album_edit_delete_tip2);
            albumActivity.deleteTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon, 0, 0);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemDelete(int deletePosition) {
        // The item is read before removeAt, because after removal the position points at the next
        // item.
        AlbumImageItem albumImageItem = albumActivity.albumAdapter.getItem(deletePosition);
        // Success is ignored and errors go to TransferCallback.onFailure; the tile is removed
        // locally right away, whatever the server answers.
        UserManager.getInstance().deletePhotos(Collections.singletonList(albumImageItem.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(albumActivity)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        albumActivity.albumAdapter.removeAt(deletePosition);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, int srcPos, RecyclerView.ViewHolder targetHolder, int targetPos) {
        if (srcPos == targetPos) {
            return;
        }
        // The item is read at srcPos before the list is changed below, so the id sent is the one
        // being dragged.
        AlbumImageItem albumImageItem_removed = albumActivity.albumAdapter.getItem(srcPos);
        // The sort index is the adapter position minus one, so positions count the leading add
        // tile; moving an image to position 4 sends index 3.
        UserManager.getInstance().updatePhotoSort(albumImageItem_removed.getId(), targetPos - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(albumActivity)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        List<AlbumImageItem> albumImageItems = albumActivity.albumAdapter.getData();
        // Remove and reinsert in one step; for [A,B,C,D] with src 1 and target 3, B is removed to
        // give [A,C,D], then added at 3 to give [A,C,D,B].
        albumImageItems.add(targetPos, albumImageItems.remove(srcPos));
        // notifyItemMoved animates a single move and does not rebind the whole grid.
        albumActivity.albumAdapter.notifyItemMoved(srcPos, targetPos);
    }

    @Override
    public void onItemDragging(RecyclerView.ViewHolder itemView, float xVelocity, float yVelocity, int newPos) {
        // The same value 2 as the drag state below; the overlay is moved to the held item's
        // position, converted into rootLayout coordinates.
        if (newPos == 2) {
            if (floatingView == null) {
                return;
            }
            int[] movedLocation = ViewLocationUtils.convertCoordinates(itemView.itemView, albumActivity.rootLayout, new int[]{0, 0});
            LayoutUtil.setViewX(floatingView, movedLocation[0]);
            LayoutUtil.setViewY(floatingView, movedLocation[1]);
        }

    }

    @Override
    public void onDragStateChanged(RecyclerView.ViewHolder itemView, int newPos) {
        if (newPos == 2) {//ItemTouchHelper.STATE_DRAG
            if (itemView == null) {
                return;
            }

            // During a drag, the confirm button and album area are hidden and the delete target is
            // shown; the idle branch restores them.
            albumActivity.confirmButton.setVisibility(View.INVISIBLE);
            albumActivity.albumView.setVisibility(View.INVISIBLE);
            albumActivity.deleteTextView.setVisibility(View.VISIBLE);
            if (floatingView == null) {
                floatingView = View.inflate(albumActivity, R.layout.app_item_user_album_image, null);
                // A 106dp square pinned to the parent's top and start, so the X and Y set below
                // are measured from the root layout's origin.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils.dpToPxApp(106.0F), DensityUtils.dpToPxApp(106.0F));
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                albumActivity.rootLayout.addView(floatingView, layoutParams);
            }
            int[] movedLocation = ViewLocationUtils.convertCoordinates(itemView.itemView, albumActivity.rootLayout, new int[]{0, 0});
            LayoutUtil.setViewX(floatingView, movedLocation[0]);
            LayoutUtil.setViewY(floatingView, movedLocation[1]);

            floatingView.findViewById(R.id.iv_add_image).setVisibility(View.GONE);
            floatingView.findViewById(R.id.iv_image_and_video_cover).setVisibility(View.VISIBLE);
            // Loads the dragged item's picture into the overlay at the same size and placeholder
            // that the grid cells use.
            ImageLoader.getInstance().loadImageSized(albumActivity,
                    albumActivity.albumAdapter.getItem(itemView.getBindingAdapterPosition()).getUrl(),
                    floatingView.findViewById(R.id.iv_image_and_video_cover), R.mipmap.app_tx_moren,
                    DensityUtils.dpToPxApp(106.0F), DensityUtils.dpToPxApp(106.0F), null);
            floatingView.setVisibility(View.VISIBLE);

            showFloatingAnimation();
        } else if (newPos == 0) {//ItemTouchHelper.STATE_IDLE
            albumActivity.confirmButton.setVisibility(View.VISIBLE);
            albumActivity.albumView.setVisibility(View.VISIBLE);
            albumActivity.deleteTextView.setVisibility(View.INVISIBLE);
            if (floatingView != null) {
                floatingView.setVisibility(View.GONE);
                cancelFloatingAnimation();
            }
        }
    }


    public final void showFloatingAnimation() {
        // Cancelling first means a second drag restarts the set from the beginning instead of
        // overlapping it.
        cancelFloatingAnimation();
        if (animatorSet == null) {
            // A 300ms loop that tilts through 0, 2.5, 0, -2.5 and 0 degrees and repeats without
            // end; because of it, the set runs until cancelFloatingAnimation is called.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(floatingView, "rotation",
                    0f, 2.5f, 0f, -2.5f, 0f);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setDuration(300);
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
            rotation.setRepeatMode(ObjectAnimator.RESTART);
            // The lift-up effect runs once in 50ms: scale to 1.1 on both axes and z raised to
            // 10dp.
            ObjectAnimator zoomOutX = ObjectAnimator.ofFloat(floatingView, "scaleX", 1f, 1.1f);
            zoomOutX.setInterpolator(new LinearInterpolator());
            zoomOutX.setDuration(50);
            ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(floatingView, "scaleY", 1f, 1.1f);
            zoomOutY.setInterpolator(new LinearInterpolator());
            zoomOutY.setDuration(50);
            ObjectAnimator elevation = ObjectAnimator.ofFloat(floatingView, "z",
                    DensityUtils.dpToPxApp(10.0F));
            elevation.setInterpolator(new LinearInterpolator());
            elevation.setDuration(50);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(rotation, zoomOutY, zoomOutX, elevation);
            animatorSet.addListener(new FloatingAnimatorListener(this));
        }
        animatorSet.start();
    }

    public final void cancelFloatingAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
