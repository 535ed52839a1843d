/*
 * Shows a fixed explanation layout inside an AlertDialog, with no arguments or logic. onStart
 * turns its window into a full-width, content-height bottom sheet with a transparent background,
 * the shared uikit dialog animation and no dimming.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

public class RoomGoldenEggsExplainDialog extends DialogFragment {

    public static RoomGoldenEggsExplainDialog newInstance() {
        return new RoomGoldenEggsExplainDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateDialog, so getDialog() is set here; the layout changes apply
        // only when the window returns its attributes.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_eggs_play_explain, null);
        // The dialog from super is discarded, and the inflated view is wrapped in a new
        // AlertDialog built on the activity.
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }
}
