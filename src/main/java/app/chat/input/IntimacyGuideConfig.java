/*
 * Supplies fixed settings for a c5.c_2 implementation: two constant integers, two negative pixel
 * offsets of 6dp and 4dp converted with the given context, and the inflated intimacy guide layout.
 */
package app.chat.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lingxinapp.live.R;

import app.media.DensityUtils;

public class IntimacyGuideConfig implements c5.c_2 {

    public final Context context;

    public IntimacyGuideConfig(Context context) {
        this.context = context;
    }

    @Override
    public int e() {
        return 16;
    }

    @Override
    public int a() {
        return -DensityUtils.dpToPxWithContext(context, 6F);
    }

    @Override
    public int b() {
        return -DensityUtils.dpToPxWithContext(context, 4F);
    }

    @Override
    public View d(LayoutInflater layoutInflater) {
        // Inflated with no parent, so the layout root's own layout params are not applied here.
        return layoutInflater.inflate(R.layout.app_widget_intimacy_guide, null);
    }

    @Override
    public int c() {
        return 4;
    }
}
