/*
 * Fragment that shows the chat panel's extra actions in an InputMoreLayout and relays activity
 * results for two request codes to a listener. The item list and the listener are both set from
 * outside through setters; onCreateView inflates the panel, sizes it by item count and hands the
 * list to the layout.
 */
package app.chat.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import chat.BaseChatFragment;
import chat.InputMoreAction;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreLayout;

import java.util.ArrayList;
import java.util.List;

import listener.ActivityResultListener;

import com.lingxinapp.live.R;
import com.lingxinapp.live.R;

import display.DisplayUtils;

/**
 * Hosts InputMoreLayout for the action list. Call setItems before the view is created, because onCreateView
 * reads the list then.
 */
public class ChatMoreFragment extends BaseChatFragment {

    public View rootView;
    public ActivityResultListener resultCallback;
    public InputMoreLayout inputMoreLayout;
    public List<InputMoreAction> items = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1011 and 1012 are handled; the result is forwarded only when it is
        // RESULT_OK and a listener is set, otherwise it is dropped.
        if (requestCode == 1011 || requestCode == 1012) {
            if (resultCode != Activity.RESULT_OK || resultCallback == null) {
                return;
            }
            resultCallback.onSuccess(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                 @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_more, container, false);
        // With four or fewer items the root gets a fixed 150dp height, converted to pixels; larger
        // lists keep the size from inflation.
        if (items.size() <= 4) {
            int rootHeight = 150;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(rootHeight));
            rootView.setLayoutParams(params);
        }

        inputMoreLayout = rootView.findViewById(R.id.c2c_more_input);
        inputMoreLayout.b(items);
        return rootView;
    }

    public void setItems(List<InputMoreAction> actions) {
        items = actions;
    }

    public void setResultCallback(ActivityResultListener listener) {
        resultCallback = listener;
    }
}
