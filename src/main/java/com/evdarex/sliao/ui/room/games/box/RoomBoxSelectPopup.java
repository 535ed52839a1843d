/*
 * Shows a popup with four filter labels for the treasure box list. onViewCreated binds each label
 * to a handler that passes the label's string resource id to the matching OnBoxTypeSelectListener
 * method and then dismisses the popup. The handlers call the listener without a null check, so
 * setListener must be called before a label is tapped; the dialog fragment sets it right after
 * construction.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lingxinapp.live.R;

import razerdp.basepopup.BasePopupWindow;

public class RoomBoxSelectPopup extends BasePopupWindow {
    public TextView tvAllBox;
    public TextView tvCanOpen;
    public TextView tvMyCreateBox;
    public TextView tvMyTryOpen;

    public OnBoxTypeSelectListener listener;

    public RoomBoxSelectPopup(Fragment fragment) {
        super(fragment);
        setContentView(R.layout.app_widget_room_treasure_box_popup);
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        tvAllBox = v.findViewById(R.id.tv_all_box);
        tvCanOpen = v.findViewById(R.id.tv_can_open);
        tvMyCreateBox = v.findViewById(R.id.tv_my_create_box);
        tvMyTryOpen = v.findViewById(R.id.tv_my_try_open);

        tvAllBox.setOnClickListener(this::onAllClick);
        tvCanOpen.setOnClickListener(this::onCanOpenClick);
        tvMyCreateBox.setOnClickListener(this::onMyCreateClick);
        tvMyTryOpen.setOnClickListener(this::onMyTryOpenClick);
    }

    /**
     * Reports the choice first and dismisses afterwards, the same order used by the other three
     * handlers.
     */
    private void onMyTryOpenClick(View v) {
        listener.onMyTryOpenSelected(R.string.app_room_dialog_games_box_my_try_open);
        dismiss();
    }

    private void onAllClick(View v) {
        listener.onAllSelected(R.string.app_room_dialog_games_box_all);
        dismiss();
    }

    private void onCanOpenClick(View v) {
        listener.onCanOpenSelected(R.string.app_room_dialog_games_box_can_open);
        dismiss();
    }

    private void onMyCreateClick(View v) {
        listener.onMyCreateSelected(R.string.app_room_dialog_games_box_my_create);
        dismiss();
    }

    public void setListener(OnBoxTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each method receives the string resource id of the tapped label, which the dialog uses as
     * its type button text.
     */
    public interface OnBoxTypeSelectListener {
        void onMyCreateSelected(int res);

        void onMyTryOpenSelected(int res);

        void onCanOpenSelected(int res);

        void onAllSelected(int res);
    }
}
