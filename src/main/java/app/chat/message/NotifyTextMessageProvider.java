/*
 * Turns seven custom IM message types into notice text items drawn with view type 100014.
 * parseMessage resolves the type through MessageTypeResolver and picks one builder. Six builders
 * decode the UTF-8 JSON payload, take its content string and color it white for the user's own
 * messages and dark grey otherwise; the certify builder makes its text from string resources with
 * a clickable part. bindItem inflates a text view on each full bind and shows the holder's packet
 * view only when the item has a packet. Certify-link clicks go to the CertifyListener given to
 * setListener.
 */
package app.chat.message;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoFateNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetNotify;
import com.evdarex.datacenter.notify.MoLiaoIMFateUserToManNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingTextNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;

import app.family.ui.MessageTypeResolver;
import display.TextSpanBuilder;

import json.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import com.blankj.utilcode.util.Utils;

public class NotifyTextMessageProvider extends BaseMessageProvider<NotifyTextMessage, NotifyTextViewHolder> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static NotifyTextMessageProvider instance;
    /**
     * Only target of certify-link clicks; a click while it is null does nothing.
     */
    public CertifyListener listener;

    public static NotifyTextMessageProvider getInstance() {
        if (instance == null) {
            instance = new NotifyTextMessageProvider();
        }
        return instance;
    }

    @Override
    public int getViewType() {
        return 100014;
    }

    @Override
    public List<Integer> getSupportedTypes() {
        // Must list the same types that parseMessage switches on; a type listed here without a
        // case would parse to null.
        List<Integer> types = new ArrayList<>();
        types.add(1000008);
        types.add(1000018);
        types.add(3021);
        types.add(3025);
        types.add(3031);
        types.add(1000024);
        types.add(1000025);
        return types;
    }

    @Override
    public boolean bindItem(NotifyTextViewHolder holder, NotifyTextMessage item, int position, List<Object> payloads) {
        // Partial updates change nothing, because the content is only set on full binds.
        if (!payloads.isEmpty()) {
            return true;
        }
        View v = View.inflate(holder.itemView.getContext(), R.layout.app_im_default_text_item, null);
        TextView content = v.findViewById(com.lingxinapp.live.R.id.content);
        content.setText(item.getText());
        // Lets clickable spans in the text, such as the certify link, receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // GONE takes no space when there is no packet. Holders are reused, so this is set on every
        // full bind.
        holder.packetView.setVisibility(item.hasPacket() ? View.VISIBLE : View.GONE);
        holder.setContentView(v);
        return true;
    }

    @Override
    public NotifyTextViewHolder createHolder(ViewGroup parent) {
        return new NotifyTextViewHolder(createItemView(parent));
    }

    @Override
    public NotifyTextMessage parseMessage(V2TIMMessage msg) {
        // Any type without a case falls through and returns null.
        int type = MessageTypeResolver.getInstance().getType(msg);
        switch (type) {
            case 1000008:
                return buildCertifyMessage(msg);
            case 1000018:
                return parseHeartbeatMessage(msg);
            case 3021:
                return parseGreetMessage(msg);
            case 3025:
                return parseTextMessage(msg);
            case 3031:
                return parseFateMessage(msg);
            case 1000024:
                return parseFateUserToManMessage(msg);
            case 1000025:
                return parseGreetingTextMessage(msg);
        }
        return null;
    }

    /**
     * Builds invitation text followed by a certify label. For the user's own message both parts
     * are white and nothing is clickable. For a received message the first part is 0xFF333333, and
     * the label gets appendClickable in 0xFF429AFD, calling onCertifyClicked. The item never has a
     * packet.
     */
    public final NotifyTextMessage buildCertifyMessage(V2TIMMessage msg) {
        TextSpanBuilder builder = new TextSpanBuilder();
        String content = Utils.getApp().getString(R.string.app_im_custom_message_inv_real_person);
        builder.append(content).setColor(msg.isSelf() ? Color.WHITE : 0xFF333333);

        String certify = Utils.getApp().getString(R.string.app_real_person_certify);
        builder.append(certify);
        if (msg.isSelf()) {
            builder.setColor(Color.WHITE);
        } else {
            builder.appendClickable(0xFF429AFD, true, view -> onCertifyClicked(view));
        }

        return new NotifyTextMessage(builder.build(), false);
    }

    /**
     * Heartbeat text comes straight from the payload's content, with no packet.
     */
    public final NotifyTextMessage parseHeartbeatMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        MoLiaoIMHeartbeatNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMHeartbeatNotify.class);
        TextSpanBuilder builder = new TextSpanBuilder().append(notify.getData().getContent()).setColor(msg.isSelf() ? Color.WHITE : 0xFF333333);
        return new NotifyTextMessage(builder.build(), false);
    }

    /**
     * Greet items show the packet view whenever the payload's packet field is non-null.
     */
    public final NotifyTextMessage parseGreetMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        MoLiaoGreetNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetNotify.class);
        TextSpanBuilder builder = new TextSpanBuilder().append(notify.getData().getContent()).setColor(msg.isSelf() ? Color.WHITE : 0xFF333333);
        return new NotifyTextMessage(builder.build(), notify.getData().getPacket() != null);
    }

    /**
     * Plain text notice, with no packet.
     */
    public final NotifyTextMessage parseTextMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        MoLiaoTextNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoTextNotify.class);
        TextSpanBuilder builder = new TextSpanBuilder().append(notify.getData().getContent()).setColor(msg.isSelf() ? Color.WHITE : 0xFF333333);
        return new NotifyTextMessage(builder.build(), false);
    }

    /**
     * Like greet: the packet view follows whether the payload's packet field is non-null.
     */
    public final NotifyTextMessage parseFateMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        MoLiaoFateNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateNotify.class);
        TextSpanBuilder builder = new TextSpanBuilder().append(notify.getData().getContent()).setColor(msg.isSelf() ? Color.WHITE : 0xFF333333);
        return new NotifyTextMessage(builder.build(), notify.getData().getPacket() != null);
    }

    /**
     * Content is used as sent, with no packet.
     */
    public final NotifyTextMessage parseFateUserToManMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        MoLiaoIMFateUserToManNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMFateUserToManNotify.class);
        TextSpanBuilder builder = new TextSpanBuilder().append(notify.getData().getContent()).setColor(msg.isSelf() ? Color.WHITE : 0xFF333333);
        return new NotifyTextMessage(builder.build(), false);
    }

    /**
     * Greeting text content, with no packet.
     */
    public final NotifyTextMessage parseGreetingTextMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        MoLiaoIMGreetingTextNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingTextNotify.class);
        TextSpanBuilder builder = new TextSpanBuilder().append(notify.getData().getContent()).setColor(msg.isSelf() ? Color.WHITE : 0xFF333333);
        return new NotifyTextMessage(builder.build(), false);
    }

    public void setListener(CertifyListener listener) {
        this.listener = listener;
    }

    /**
     * Reached only from the clickable span built for received certify messages.
     */
    private void onCertifyClicked(View view) {
        if (listener != null) {
            listener.onCertify();
        }
    }

    public interface CertifyListener {
        void onCertify();
    }

}
