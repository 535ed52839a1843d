package com.faceunity.nama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import facebeauty.BeautyParams;

/**
 * Stand-in for FaceUnity's beauty control panel (com.faceunity:nama, native and not served). No
 * camera effect can run here; the panel binds to the parameters (c) and lists the preset and the
 * modules that apply() switched on.
 */
public class FaceUnityView extends LinearLayout {
    private final TextView summary;
    private BeautyParams params;

    public FaceUnityView(Context context) {
        this(context, null);
    }

    public FaceUnityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        summary = new TextView(context);
        addView(summary);
    }

    /** Binds the panel to params; each params.apply() refreshes the panel. */
    public void c(BeautyParams params) {
        this.params = params;
        params.setListener(this::show);
        show(params);
    }

    public BeautyParams getParams() {
        return params;
    }

    private void show(BeautyParams p) {
        summary.setText("beauty preset " + p.getPreset() + ", modules " + p.getEnabledModules());
    }
}
