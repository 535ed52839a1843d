/*
 * Feeds the announcement banner with plain-text system notices. Each getAnnouncement call polls
 * the next notice from AnnouncementManager, createView turns it into a text view of type 6 fitted
 * to its width, and loadBackground sets the type-6 background and icon. While started, the view
 * listens to AnnouncementManager so that a new notice starts showing when the banner is idle.
 * onStart and onStop pair the base start and stop with adding and removing that listener.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lingxinapp.live.R;

import app.media.ImageLoader;
import notice.AnnouncementManager;

/**
 * The banner of the system announcements (notices from the operators, plain text), shown one after
 * another like AnnouncementView's, on the system background (type 6).
 */
public class SystemAnnouncementView extends BaseAnnouncementView<String> implements AnnouncementManager.Listener {

    public static final int TYPE_SYSTEM = 6;

    public SystemAnnouncementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getAnnouncement() {
        return AnnouncementManager.getInstance().pollSystem();
    }

    @Override
    public TextView createView(String text) {
        // A null or empty poll result gives null instead of a blank banner.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView view = createTextView(TYPE_SYSTEM);
        view.setText(text);
        fitViewWidth(view);
        return view;
    }

    @Override
    public void loadBackground(int type) {
        // The type argument is not read, so the system background and icon are always loaded.
        ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_6, rootLayout, null);
        ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_6, iconView, null);
    }

    @Override
    public void onAnnouncementChanged() {
        // Only an idle banner starts showing at once, and one already showing is left to run.
        if (state == STATE_IDLE) {
            showAnnouncement();
        }
    }

    @Override
    public void onStart() {
        // When attached is already true the call returns early, so neither the base start nor the
        // listener registration repeats.
        if (attached) {
            return;
        }
        super.onStart();
        AnnouncementManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        // Mirrors onStart: a detached view skips both the base stop and the listener removal.
        if (!attached) {
            return;
        }
        super.onStop();
        AnnouncementManager.getInstance().removeListener(this);
    }
}
