package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the legacy TUIKit's TIMMentionEditText (com.tencent.qcloud.tim.uikit, not served):
 * the chat input text. Typing "@" asks the mention listener for a member to mention; mentions
 * inserted with insertMention are remembered by name, and getMentionIdList lists the ids of those
 * still present in the text.
 */
public class TIMMentionEditText extends EditText {
    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }

    private final Map<String, String> mentions = new LinkedHashMap<>();
    private OnMentionInputListener mentionListener;

    public TIMMentionEditText(Context context) {
        this(context, null);
    }

    public TIMMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && mentionListener != null && s.charAt(start) == '@') {
                    mentionListener.onMentionCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.mentionListener = listener;
    }

    /** Inserts "@name " at the cursor and remembers it stands for userId. */
    public void insertMention(String name, String userId) {
        String text = "@" + name + " ";
        int start = Math.max(0, getSelectionStart());
        getText().insert(start, text);
        mentions.put(text.trim(), userId);
    }

    public List<String> getMentionIdList() {
        List<String> ids = new ArrayList<>();
        String text = getText().toString();
        for (Map.Entry<String, String> m : mentions.entrySet()) {
            if (text.contains(m.getKey())) {
                ids.add(m.getValue());
            }
        }
        return ids;
    }
}
