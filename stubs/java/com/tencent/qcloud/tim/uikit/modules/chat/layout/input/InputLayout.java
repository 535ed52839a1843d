package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCaller;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Collections;
import java.util.List;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.message.FamilyChatItem;
import certify.CertifyService;
import picker.ImageItem;

/**
 * Stand-in for the legacy TUIKit's InputLayout (com.tencent.qcloud.tim.uikit, not served): the chat
 * input bar. A row of buttons the screen adds (c; s clears them), the text (getInputText) with a
 * send button, and a small line for the intimacy state (F0). Send builds a text message item and
 * hands it to the message handler. The obfuscated switches: g/h/j/k/l/m/o/p(true) turn off the
 * built-in photo, capture, video, audio, emoji, more, file and face inputs of TUIKit; of those this
 * stand-in offers the photo (x: a picture picked as the app's screens pick them, CertifyService,
 * sent as an image message), the capture (v: a photo taken with the camera as the app's screens
 * take one, CertifyService, sent the same way) and the emoji panel (b0: shows or hides a grid of
 * emoji that go into the text); the others only record the state. f hides the keyboard for good
 * (input disabled).
 */
public class InputLayout extends LinearLayout {
    /** Receives each message the user sends from the input bar. */
    public interface MessageHandler {
        void sendMessage(FamilyChatItem message);
    }

    /** Told of taps on the user's icon and on the voice action (setIconAndVoiceClickListener). */
    public interface d_2 {
        void onUserAvatarClick();

        void onVoiceCallNotice();
    }

    public static final int INPUT_PHOTO = 0;
    public static final int INPUT_CAPTURE = 1;
    public static final int INPUT_VIDEO = 2;
    public static final int INPUT_AUDIO = 3;
    public static final int INPUT_EMOJI = 4;
    public static final int INPUT_MORE = 5;
    public static final int INPUT_FILE = 6;
    public static final int INPUT_FACE = 7;

    private final LinearLayout buttonRow;
    private final TIMMentionEditText inputText;
    private final Button sendButton;
    private final TextView intimacyText;
    private final GridView emojiPanel;
    private final boolean[] disabled = new boolean[8];
    private MessageHandler messageHandler;
    private d_2 iconAndVoiceListener;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        intimacyText = new TextView(context);
        intimacyText.setVisibility(GONE);
        addView(intimacyText);
        LinearLayout textRow = new LinearLayout(context);
        textRow.setGravity(Gravity.CENTER_VERTICAL);
        inputText = new TIMMentionEditText(context);
        textRow.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText(android.R.string.ok);
        sendButton.setOnClickListener(v -> send());
        textRow.addView(sendButton);
        addView(textRow);
        buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(buttonRow);
        emojiPanel = new GridView(context);
        emojiPanel.setNumColumns(8);
        emojiPanel.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EMOJI));
        emojiPanel.setOnItemClickListener((parent, view, position, id) ->
                inputText.getText().insert(Math.max(inputText.getSelectionStart(), 0), EMOJI[position]));
        emojiPanel.setVisibility(GONE);
        addView(emojiPanel);
        // The picker answers through an activity-result launcher, registered while the screen is created.
        if (context instanceof ActivityResultCaller) {
            ServiceLocator.getInstance(CertifyService.class).with((ActivityResultCaller) context);
        }
    }

    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
            "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31",
            "\uD83D\uDE34", "\uD83E\uDD14", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F",
            "\uD83C\uDF39", "\uD83C\uDF89", "\uD83D\uDD25", "\uD83D\uDCAF", "\uD83D\uDC8B", "\uD83D\uDE09",
            "\uD83D\uDE22", "\uD83D\uDC4B"};

    private void send() {
        String text = inputText.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || messageHandler == null) {
            return;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        FamilyChatItem item = new FamilyChatItem(message);
        item.setExtra(text);
        inputText.setText("");
        messageHandler.sendMessage(item);
    }

    public TIMMentionEditText getInputText() {
        return inputText;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setIconAndVoiceClickListener(d_2 listener) {
        this.iconAndVoiceListener = listener;
    }

    public d_2 getIconAndVoiceClickListener() {
        return iconAndVoiceListener;
    }

    /** Adds a button to the input bar's row. */
    public void c(View view) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(size, size);
        lp.weight = 1;
        buttonRow.addView(view, lp);
        buttonRow.setVisibility(VISIBLE);
    }

    /** Mentions a user: inserts "@nickName " in the text, standing for userId. */
    public void M0(String nickName, long userId) {
        inputText.insertMention(nickName, String.valueOf(userId));
        showKeyboard();
    }

    /** Removes the added buttons. */
    public void s() {
        buttonRow.removeAllViews();
    }

    public boolean isDisabled(int input) {
        return disabled[input];
    }

    public void g(boolean disable) {
        disabled[INPUT_PHOTO] = disable;
    }

    public void h(boolean disable) {
        disabled[INPUT_CAPTURE] = disable;
    }

    public void j(boolean disable) {
        disabled[INPUT_VIDEO] = disable;
    }

    public void k(boolean disable) {
        disabled[INPUT_AUDIO] = disable;
    }

    public void l(boolean disable) {
        disabled[INPUT_EMOJI] = disable;
    }

    public void m(boolean disable) {
        disabled[INPUT_MORE] = disable;
    }

    public void o(boolean disable) {
        disabled[INPUT_FILE] = disable;
    }

    public void p(boolean disable) {
        disabled[INPUT_FACE] = disable;
    }

    /** Input is off: hides the keyboard and the send button. */
    public void f() {
        hideKeyboard();
        sendButton.setEnabled(false);
        sendButton.setVisibility(GONE);
    }

    /** Shows the keyboard for the text. */
    private void showKeyboard() {
        inputText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputText, 0);
        }
    }

    /** The album: one picture picked from the gallery goes to the chat as an image message. */
    public void x() {
        hideKeyboard();
        if (disabled[INPUT_PHOTO] || messageHandler == null || !(getContext() instanceof ActivityResultCaller)) {
            return;
        }
        ServiceLocator.getInstance(CertifyService.class).with((ActivityResultCaller) getContext()).pickImages(1)
                .subscribe(this::sendImages, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** The camera: one photo taken with it goes to the chat as an image message. */
    public void v() {
        hideKeyboard();
        if (disabled[INPUT_CAPTURE] || messageHandler == null || !(getContext() instanceof ActivityResultCaller)) {
            return;
        }
        ServiceLocator.getInstance(CertifyService.class).with((ActivityResultCaller) getContext()).fromCamera()
                .subscribe(taken -> {
                    if (taken.isSuccess()) {
                        sendImages(Collections.singletonList(taken.getData()));
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void sendImages(List<ImageItem> picked) {
        for (ImageItem image : picked) {
            messageHandler.sendMessage(new FamilyChatItem(V2TIMManager.getMessageManager().createImageMessage(image.getLocalPath())));
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
        inputText.clearFocus();
    }

    /** Shows the emoji panel (the keyboard goes), or hides it and brings the keyboard back. */
    public void b0() {
        if (emojiPanel.getVisibility() == VISIBLE) {
            emojiPanel.setVisibility(GONE);
            showKeyboard();
        } else if (!disabled[INPUT_EMOJI]) {
            hideKeyboard();
            emojiPanel.setVisibility(VISIBLE);
        }
    }

    /** Shows how far the intimacy is from the threshold that unlocks more of the chat. */
    public void F0(double currentIntimacy, Double threshold) {
        if (threshold == null || threshold <= 0 || currentIntimacy >= threshold) {
            intimacyText.setVisibility(GONE);
        } else {
            intimacyText.setText(String.format(java.util.Locale.US, "%.1f/%.1f", currentIntimacy, threshold));
            intimacyText.setVisibility(VISIBLE);
        }
    }
}
