package app.popup;

import android.content.Context;

import androidx.fragment.app.Fragment;

import razerdp.basepopup.QuickPopupBuilder;

/**
 * Entry point for the quick menus the app shows next to a view (family member row menu, ...):
 * with(host).contentView(layout).config(QuickPopupConfig).show(anchor). It is BasePopup's
 * QuickPopupBuilder under the app's own name.
 */
public final class PopupBuilder {

    private PopupBuilder() {
    }

    public static QuickPopupBuilder with(Fragment fragment) {
        return QuickPopupBuilder.with(fragment);
    }

    public static QuickPopupBuilder with(Context context) {
        return QuickPopupBuilder.with(context);
    }
}
