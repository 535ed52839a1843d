/*
 * Hosts three greeting-setting pages (text, audio and image) in a ViewPager2 with swiping turned
 * off, so pages change only through the tab radio group and selectTab. selectTab highlights the
 * chosen tab, shows a tip formatted with that tab's limit (10, 3 or 3) and its current count, and
 * switches pages without animation. The three listener callbacks store each count and refresh the
 * tip only when the matching tab is current. The action bar's question icon leads to an intro
 * dialog.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import app.base.ui.BaseActivity;

import text.StringFormatter;

public class GreetSettingActivity extends BaseActivity implements GreetSettingTextFragment.Listener,
        GreetSettingAudioFragment.Listener,
        GreetSettingImageFragment.Listener {
    public TextView tipTextView;
    public ViewPager2 contentViewPager;
    public RadioButton textRadioButton;
    public RadioButton audioRadioButton;
    public RadioButton imageRadioButton;
    /**
     * Starts at -1, meaning no tab is selected, so the guard in selectTab lets the first selection
     * of any tab through.
     */
    public int currentTab = -1;
    /**
     * The three counts stay 0 until their callbacks report, and are reused whenever selectTab
     * builds a tip.
     */
    public int textCount;
    public int audioCount;
    public int imageCount;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_greet_setting;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        final CustomActionBar actionBar = findViewById(R.id.actionbar);
        tipTextView = findViewById(R.id.tv_tip);
        contentViewPager = findViewById(R.id.vp_content);
        final RadioGroup tabRadioGroup = findViewById(R.id.rg_tab);
        textRadioButton = findViewById(R.id.rb_text);
        audioRadioButton = findViewById(R.id.rb_audio);
        imageRadioButton = findViewById(R.id.rb_image);

        // Passes the title, the question icon and showHelpDialog to the action bar.
        actionBar.d(getString(R.string.app_greet_setting), R.mipmap.app_greet_setting_question, this::showHelpDialog);

        tabRadioGroup.setOnCheckedChangeListener(this::onTabChanged);
        tabRadioGroup.check(R.id.rb_text);

        contentViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 to 2 map to the text, audio and image pages. The empty Fragment is
                // unreachable while getItemCount returns 3.
                switch (position) {
                    case 0:
                        return GreetSettingTextFragment.newInstance();
                    case 1:
                        return GreetSettingAudioFragment.newInstance();
                    case 2:
                        return GreetSettingImageFragment.newInstance();
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        contentViewPager.setOffscreenPageLimit(1);
        // Swiping is disabled, so the page can only follow the tab group, which keeps currentTab
        // and the shown page in step.
        contentViewPager.setUserInputEnabled(false);

        selectTab(0);
    }

    private void showHelpDialog(View v) {
        showIntroDialog();
    }

    private void onTabChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_text) {
            selectTab(0);
        } else if (checkedId == R.id.rb_audio) {
            selectTab(1);
        } else if (checkedId == R.id.rb_image) {
            selectTab(2);
        }
    }

    public final void selectTab(int target) {
        // Selecting the tab that is already current does nothing, so repeated calls do not reset
        // colors, tip or page.
        if (currentTab == target) {
            return;
        }
        currentTab = target;
        switch (currentTab) {
            case 0:
                textRadioButton.setTextColor(Color.WHITE);
                audioRadioButton.setTextColor(0xFF727272);
                imageRadioButton.setTextColor(0xFF727272);
                // The selected tab turns white and the others gray. The tip is formatted with this
                // tab's limit, 10, and the stored count.
                tipTextView.setText(StringFormatter.format(getString(R.string.app_greet_setting_tip_text), 10, textCount));
                // Passing false jumps straight to the page without a scroll animation.
                contentViewPager.setCurrentItem(0, false);
                break;
            case 1:
                textRadioButton.setTextColor(0xFF727272);
                audioRadioButton.setTextColor(Color.WHITE);
                imageRadioButton.setTextColor(0xFF727272);
                tipTextView.setText(StringFormatter.format(getString(R.string.app_greet_setting_tip_audio), 3, audioCount));
                contentViewPager.setCurrentItem(1, false);
                break;
            case 2:
                textRadioButton.setTextColor(0xFF727272);
                audioRadioButton.setTextColor(0xFF727272);
                imageRadioButton.setTextColor(Color.WHITE);
                tipTextView.setText(StringFormatter.format(getString(R.string.app_greet_setting_tip_image), 3, imageCount));
                contentViewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void onCountChanged(GreetSettingTextFragment fragment, int count) {
        textCount = count;
        // The count is always stored, but the tip changes only when this tab is showing. Otherwise
        // selectTab uses the stored count later.
        if (currentTab == 0) {
            tipTextView.setText(StringFormatter.format(getString(R.string.app_greet_setting_tip_text), 10, textCount));
        }
    }

    @Override
    public void onAudioCountChanged(GreetSettingAudioFragment fragment, int count) {
        audioCount = count;
        if (currentTab == 1) {
            tipTextView.setText(StringFormatter.format(getString(R.string.app_greet_setting_tip_audio), 3, audioCount));
        }
    }

    @Override
    public void onImageCountChanged(GreetSettingImageFragment fragment, int count) {
        imageCount = count;
        if (currentTab == 2) {
            tipTextView.setText(StringFormatter.format(getString(R.string.app_greet_setting_tip_image), 3, imageCount));
        }
    }

    /**
     * 显示帮助弹窗
     */
    public final void showIntroDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_intro_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_intro_content));
        dialog.setConfirmText(getString(R.string.app_common_known));
        dialog.build();
        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Confirm dismisses the dialog. Cancel does nothing.
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }
        });
        dialog.show();
    }
}
