/*
 * Here the wheels are platform NumberPicker views inside an AlertDialog with stock OK and Cancel
 * buttons, not the library's own wheel views and layout. Confirming passes the three selected
 * indexes and the row of wheels to the builder's select listener; Cancel only closes the dialog.
 */
package b5;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pickerdata.PickerItem;
import x4.a_2;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (obfuscated b5.b_2; not served). Shows up to
 * three wheels (NumberPicker) in a dialog; confirming reports the selected indexes to the builder's
 * listener. B = setPicker(one list), C = setPicker(first list, second lists per first item),
 * A = setNPicker(three independent lists), F = setSelectOptions(first, second), v = show.
 */
public class b_2<T> {
    private final a_2 builder;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2Linked;
    private List<T> options2;
    private List<T> options3;
    private final int[] selected = new int[3];
    private final NumberPicker[] wheels = new NumberPicker[3];
    private AlertDialog dialog;
    /** Title shown above the wheels (null: none); set through wheelview.WheelPicker.setTitle. */
    public CharSequence title;

    public b_2(a_2 builder) {
        this.builder = builder;
        selected[0] = builder.option1;
        selected[1] = builder.option2;
    }

    public void B(List<T> options) {
        options1 = options != null ? options : Collections.emptyList();
        options2Linked = null;
        options2 = null;
        options3 = null;
        refreshWheels();
    }

    public void C(List<T> first, List<List<T>> second) {
        options1 = first != null ? first : Collections.emptyList();
        options2Linked = second;
        options2 = null;
        options3 = null;
        refreshWheels();
    }

    public void A(List<T> first, List<T> second, List<T> third) {
        options1 = first != null ? first : Collections.emptyList();
        options2Linked = null;
        options2 = second;
        options3 = third;
        refreshWheels();
    }

    public void F(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
        refreshWheels();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private List<T> listFor(int wheel) {
        if (wheel == 0) {
            return options1;
        }
        if (wheel == 1) {
            if (options2Linked != null) {
                int i = clamp(selected[0], options1.size());
                return i < options2Linked.size() && options2Linked.get(i) != null ? options2Linked.get(i) : Collections.emptyList();
            }
            return options2;
        }
        return options3;
    }

    private static int clamp(int i, int size) {
        return size <= 0 ? 0 : Math.max(0, Math.min(size - 1, i));
    }

    private static String label(Object item) {
        if (item instanceof PickerItem) {
            return ((PickerItem) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    private void refreshWheels() {
        for (int w = 0; w < 3; w++) {
            List<T> list = listFor(w);
            selected[w] = list == null ? 0 : clamp(selected[w], list.size());
            NumberPicker wheel = wheels[w];
            if (wheel == null) {
                continue;
            }
            if (list == null || list.isEmpty()) {
                wheel.setVisibility(list == null ? View.GONE : View.INVISIBLE);
                continue;
            }
            List<String> labels = new ArrayList<>();
            for (T item : list) {
                labels.add(label(item));
            }
            wheel.setVisibility(View.VISIBLE);
            // Values must shrink before the labels do, and the labels must grow before the values.
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.size() - 1);
            wheel.setDisplayedValues(labels.toArray(new String[0]));
            wheel.setWrapSelectorWheel(builder.cyclic);
            wheel.setValue(selected[w]);
        }
    }

    private void onWheelChanged(int wheel, int value) {
        selected[wheel] = value;
        if (wheel == 0 && options2Linked != null) {
            selected[1] = builder.restoreItem ? 0 : selected[1];
            refreshWheels();
        }
        if (builder.changeListener != null) {
            builder.changeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
        }
    }

    public void v() {
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        for (int w = 0; w < 3; w++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeSp,
                    context.getResources().getDisplayMetrics()));
            final int index = w;
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(index, newVal));
            root.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[w] = wheel;
        }
        refreshWheels();
        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setTitle(title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (builder.selectListener != null) {
                        builder.selectListener.onOptionsSelect(selected[0], selected[1], selected[2], root);
                    }
                })
                .create();
        dialog.show();
        if (dialog.getWindow() != null) {
            if (Color.alpha(builder.outsideColor) == 0) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                dialog.getWindow().setDimAmount(Color.alpha(builder.outsideColor) / 255f);
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
