package x4;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import b5.b_2;

/**
 * Stand-in for Android-PickerView's OptionsPickerBuilder (obfuscated x4.a_2; not served). Collects
 * the settings the callers use and builds an options picker (b5.b_2):
 * f = setOptionsSelectChangeListener, e = setItemVisibleCount, h = setSelectOptions(first),
 * i = setSelectOptions(first, second), d = setContentTextSize (sp), c = isRestoreItem (a change of
 * the first wheel resets the second), b = setCyclic, g = setOutSideColor (colour around the
 * picker), a = build.
 */
public class a_2 {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View view);
    }

    public interface OnOptionsSelectChangeListener {
        void onOptionsSelectChanged(int options1, int options2, int options3);
    }

    public final Context context;
    public final OnOptionsSelectListener selectListener;
    public OnOptionsSelectChangeListener changeListener;
    public int visibleItemCount = 7;
    public int option1;
    public int option2;
    public int textSizeSp = 18;
    public boolean restoreItem;
    public boolean cyclic;
    public int outsideColor = Color.argb(0x60, 0, 0, 0);

    public a_2(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public a_2 f(OnOptionsSelectChangeListener listener) {
        this.changeListener = listener;
        return this;
    }

    public a_2 e(int count) {
        this.visibleItemCount = count;
        return this;
    }

    public a_2 h(int option1) {
        this.option1 = option1;
        return this;
    }

    public a_2 i(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    public a_2 d(int sizeSp) {
        this.textSizeSp = sizeSp;
        return this;
    }

    public a_2 c(boolean restoreItem) {
        this.restoreItem = restoreItem;
        return this;
    }

    public a_2 b(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public a_2 g(int color) {
        this.outsideColor = color;
        return this;
    }

    public <T> b_2<T> a() {
        return new b_2<>(this);
    }
}
