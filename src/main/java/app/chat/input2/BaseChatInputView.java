/*
 * Abstract chat input bar that inflates its own layout, binds the child views to public fields,
 * and then hands setup to the subclass through onInitLayout. The text field is set up so that
 * long-press, text selection and the floating action menu stay off. buildMoreActions puts together
 * the "more" action list from three sources in order: up to four built-in actions that call
 * abstract hooks, plugin actions that match the chat type, and caller-supplied custom actions. The
 * hide flags and chatInfo are only read when the list is built, so set them before calling
 * buildMoreActions. The text/voice/emoji mode setters change button visibility, and textMode also
 * changes how setAudioVisibility and setSendTextVisibility behave later.
 */
package app.chat.input2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.TIMMentionEditText;

import app.base.ui.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionUtils;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import chat.InputMoreAction;

import com.lingxinapp.live.R;
import com.lingxinapp.live.R;
import com.lingxinapp.live.R;
import com.lingxinapp.live.R;

import app.chat.plugin.MenuItemBase;
import app.chat.plugin.PluginGroup;
import app.chat.plugin.PluginManager;

import app.media.DensityUtils;

public abstract class BaseChatInputView extends LinearLayout {
    public ChatInfo chatInfo;
    public BaseActivity activity;
    public LinearLayout heartBeatLayout;
    public LinearLayout sendBtnLayout;
    public TIMMentionEditText inputText;
    public Button sendButton;
    public ImageView voiceButton;
    public ImageView emojiButton;
    public ImageView audioButton;
    public TextView sendTextButton;
    public View voiceRecordView;
    public LinearLayout moreActionsLayout;
    /**
     * Cleared and refilled by each buildMoreActions call, so anything added to it directly is lost
     * on the next build.
     */
    public List<InputMoreAction> inputMoreActionList = new ArrayList<InputMoreAction>();
    /**
     * Appended to the end of inputMoreActionList on every build, after the built-in and plugin
     * actions; it survives rebuilds until clearCustomActions empties it.
     */
    public List<InputMoreAction> customActionList = new ArrayList<>();

    public FrameLayout moreFrame;

    /**
     * The four hide flags are only checked inside buildMoreActions; changing one has no visible
     * effect until the list is rebuilt.
     */
    public boolean hideFirstAction;
    public boolean hideSecondAction;
    public boolean hideThirdAction;
    public boolean hideFourthAction;

    public Object extraData;
    /**
     * While true, setAudioVisibility is ignored and setSendTextVisibility always shows the
     * send-text button.
     */
    public boolean textMode;
    public boolean voiceMode;
    public boolean emojiHidden;

    //禁用android 默认的文本粘贴、全选 功能
    public static void disableInsertionFor(BaseChatInputView baseChatInputView, EditText editText) {
        // Delegates to the private instance method so the touch listener in setupEditText can
        // reach it through the view that owns the field.
        baseChatInputView.setInsertionDisabled(editText);
    }

    public abstract void onInitLayout();

    public BaseChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // In the layout preview the host is not a BaseActivity, so the cast and the view binding
        // below are skipped and every view field stays null.
        if (isInEditMode()) {
            return;
        }
        // The view must be created with a BaseActivity context; any other context throws
        // ClassCastException here.
        activity = (BaseActivity) getContext();
        inflate(activity, R.layout.chat_input_layout, this);
        voiceRecordView = findViewById(R.id.voice_record_view);
        sendButton = findViewById(R.id.send_button);
        voiceButton = findViewById(R.id.voice_button);
        emojiButton = findViewById(R.id.emoji_button);
        audioButton = findViewById(R.id.audio_button);
        sendTextButton = findViewById(R.id.send_text_button);
        heartBeatLayout = findViewById(R.id.heart_beat_layout);
        sendBtnLayout = findViewById(R.id.send_btn_layout);
        inputText = findViewById(R.id.input_text);
        moreFrame = findViewById(R.id.more_frame);
        moreActionsLayout = findViewById(R.id.more_actions_layout);


        // onInitLayout runs from the superclass constructor, so subclass field initializers have
        // not run yet when it is called; the views bound above are already available.
        setupEditText(inputText);
        onInitLayout();
    }

    /**
     * Uses reflection to read TextView's private mEditor and set Editor's insertion and selection
     * controller flags to false, which turns off the cursor handle and selection handles. If the
     * platform lacks these fields, the exception is printed and swallowed and the default
     * behaviour stays.
     */
    private void setInsertionDisabled(EditText editText) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);

            // 获取 Editor 的 mInsertionControllerEnabled 字段
            Class editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);

            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing until chatInfo is set. It appends without clearing, so buildMoreActions clears
     * the list first. Each accepted plugin item is the shared object from PluginManager, and
     * setChatInfo is called on it in place.
     */
    public final void addPluginActions() {
        if (chatInfo == null) {
            return;
        }
        //加入插件
        List<PluginGroup> plugins = PluginManager.getInstance().getPluginGroups();
        for (PluginGroup group : plugins) {
            List<MenuItemBase> items = group.getMenuItems();
            if (items == null) {
                continue;
            }
            for (MenuItemBase menuItemBase : items) {
                if (menuItemBase instanceof InputMoreAction) {
                    InputMoreAction menuItem = (InputMoreAction) menuItemBase;
                    if (!menuItem.isSupportedFor(chatInfo.getType())) {
                        continue;
                    }
                    menuItem.setChatInfo(chatInfo);
                    inputMoreActionList.add(menuItem);
                }
            }
        }
    }

    public void addExtraView(View view) {
        // Every extra view gets a 27dp square; weight 1 shares out the spare row width evenly
        // between all added views.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtils.dpToPxApp(27.0F), DensityUtils.dpToPxApp(27.0F));
        linearParams.weight = 1;
        moreActionsLayout.addView(view, linearParams);
        moreActionsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Resulting order example: with only hideSecondAction set, the list is first, third, fourth,
     * then the plugin actions for the chat type, then the custom actions.
     */
    public void buildMoreActions() {
        inputMoreActionList.clear();

        if (!hideFirstAction) {
            InputMoreAction textInputMoreAction = new InputMoreAction() {
                @Override
                public void onAction(String s, int i) {
                    onFirstAction();
                }
            };
            textInputMoreAction.setIconResId(R.drawable.first_action_icon);
            textInputMoreAction.setTitleId(R.string.first_action_title);
            inputMoreActionList.add(textInputMoreAction);
        }


        if (!hideSecondAction) {
            InputMoreAction imageInputMoreAction = new InputMoreAction() {
                @Override
                public void onAction(String path, int position) {
                    onSecondAction();
                }
            };
            imageInputMoreAction.setIconResId(R.drawable.second_action_icon);
            imageInputMoreAction.setTitleId(R.string.second_action_title);
            inputMoreActionList.add(imageInputMoreAction);
        }
        if (!hideThirdAction) {
            InputMoreAction headerInputMoreAction = new InputMoreAction() {
                @Override
                public void onAction(String s, int i) {
                    onThirdAction();
                }
            };
            headerInputMoreAction.setIconResId(R.drawable.third_action_icon);
            headerInputMoreAction.setTitleId(R.string.third_action_title);
            inputMoreActionList.add(headerInputMoreAction);
        }
        if (!hideFourthAction) {
            InputMoreAction redPacketInputMoreAction = new InputMoreAction() {
                @Override
                public void onAction(String s, int i) {
                    onFourthAction();
                }
            };
            redPacketInputMoreAction.setIconResId(R.drawable.fourth_action_icon);
            redPacketInputMoreAction.setTitleId(R.string.fourth_action_title);
            inputMoreActionList.add(redPacketInputMoreAction);
        }
        addPluginActions();
        inputMoreActionList.addAll(customActionList);
    }

    /**
     * Both storage permissions are always required first. After that, types 4 and 5 need nothing
     * more, 1 needs the camera, 2 needs audio recording, and 3 needs both. Any other value returns
     * true once storage is granted.
     */
    public boolean checkPermissions(int type) {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        if (type == 5 || type == 4)
            return true;
        if (type == 1) {
            return PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA);
        } else if (type == 2) {
            return PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO);
        } else if (type == 3) {
            return PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO);
        }
        return true;
    }

    public void clearCustomActions() {
        customActionList.clear();
    }

    /**
     * voiceMode true hides the voice button and false shows it.
     */
    public void setVoiceMode(boolean voiceMode) {
        this.voiceMode = voiceMode;
        if (voiceMode) {
            voiceButton.setVisibility(GONE);
        } else {
            voiceButton.setVisibility(VISIBLE);
        }
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public LinearLayout getHeartBeatLayout() {
        return heartBeatLayout;
    }

    public List<InputMoreAction> getInputMoreActionList() {
        return inputMoreActionList;
    }

    public EditText getInputText() {
        return inputText;
    }

    public TextView getMSendTextButton() {
        return this.sendTextButton;
    }

    public LinearLayout getSendBtnLL() {
        return this.sendBtnLayout;
    }

    public abstract void onSecondAction();

    public abstract void onFourthAction();

    public abstract void onFirstAction();

    public abstract void onThirdAction();

    public void setHideSecondAction(boolean hideSecondAction) {
        this.hideSecondAction = hideSecondAction;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            editText.setLongClickable(false);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        disableInsertionFor(BaseChatInputView.this, editText);

                    }
                    // Returning false lets the EditText still handle the touch normally, so focus
                    // and caret placement keep working.
                    return false;
                }
            });

            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false here stops the copy/paste menu from appearing.
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEmojiHidden(boolean emojiHidden) {
        this.emojiHidden = emojiHidden;
        if (emojiHidden) {
            emojiButton.setVisibility(GONE);
        } else {
            emojiButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Switches between the audio button and the send-text button so that exactly one of them is
     * visible.
     */
    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
        if (textMode) {
            audioButton.setVisibility(GONE);
            sendTextButton.setVisibility(VISIBLE);
        } else {
            audioButton.setVisibility(VISIBLE);
            sendTextButton.setVisibility(GONE);
        }
    }

    /**
     * Sets textMode directly without touching audioButton. Example: setRecordMode(false) makes
     * textMode true, so setSendTextVisibility forces the send-text button visible;
     * setRecordMode(true) makes textMode false and the button is hidden.
     */
    public void setRecordMode(boolean videoOrAudioMode) {
        textMode = !videoOrAudioMode;
        this.setSendTextVisibility(videoOrAudioMode ? View.GONE : View.VISIBLE);
    }

    public void setHideFourthAction(boolean hideFourthAction) {
        this.hideFourthAction = hideFourthAction;
    }

    public void setHideFirstAction(boolean hideFirstAction) {
        this.hideFirstAction = hideFirstAction;
    }

    public void setHideThirdAction(boolean hideThirdAction) {
        this.hideThirdAction = hideThirdAction;
    }

    /**
     * Removes only the views added by addExtraView and hides the row; inputMoreActionList is not
     * changed.
     */
    public void clearMoreActions() {
        moreActionsLayout.removeAllViews();
        moreActionsLayout.setVisibility(View.GONE);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    /**
     * Ignored while textMode is true, which keeps the audio button hidden in text mode.
     */
    public void setAudioVisibility(int visibility) {
        if (textMode) {
            return;
        }
        audioButton.setVisibility(visibility);
    }

    /**
     * In text mode the argument is ignored and the button is forced visible.
     */
    public void setSendTextVisibility(int visibility) {
        if (textMode) {
            sendTextButton.setVisibility(VISIBLE);
        } else {
            sendTextButton.setVisibility(visibility);
        }
    }
}
