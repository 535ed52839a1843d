package com.evdarex.sliao.ui.call.view;

import com.lingxinapp.live.R;

/**
 * Random voice matching (match type 1): the matching screen of CallMatchActivity on its voice
 * layout. Layout: R.layout.app_activity_voice_match, with the same view ids as the video layout,
 * so the views are found as VideoMatchActivity finds them.
 */
public class VoiceMatchActivity extends VideoMatchActivity {

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_voice_match;
    }
}
