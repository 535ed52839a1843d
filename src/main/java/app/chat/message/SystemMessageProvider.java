/*
 * Turns several system-notice IM message types into styled text rows. parseMessage asks
 * MessageTypeResolver for the type and routes it to one builder. Pay and income notices are
 * formatted from template strings, with clickable mission, recharge or send-gift links; four
 * notice types just show server-sent content; type 1000010 builds a fixed gift hint that needs no
 * message data. bindItem shows the resulting spannable in a text view that handles link clicks.
 * Link taps reach the optional SystemMessageListener, which every row shares through the lazily
 * created instance.
 */
package app.chat.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoFateNotify;
import com.evdarex.datacenter.notify.MoLiaoFateRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoIMIncomeNotify;
import com.evdarex.datacenter.notify.MoLiaoIMPayNotify;
import com.evdarex.datacenter.notify.MoLiaoPaySendBackNotify;

import display.DisplayUtils;
import resource.DrawableUtils;
import display.TextSpanBuilder;

import text.StringFormatter;

import app.family.ui.MessageTypeResolver;

import json.JsonParser;

import profile.ImIdConverter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SystemMessageProvider extends BaseMessageProvider<TextMessageBean, TextMessageViewHolder> {

    /**
     * Created on the first getInstance call; the listener set on it serves every row built from
     * it.
     */
    public static SystemMessageProvider instance;
    public SystemMessageListener listener;


    /**
     * Receives link taps from composed notices; onRechargeClick gets the sender's user id, or null
     * if the message carries none.
     */
    public interface SystemMessageListener {
        void onSendGiftClick();

        void onMissionClick();

        void onRechargeClick(Long userId);
    }

    public static SystemMessageProvider getInstance() {
        if (instance == null) {
            instance = new SystemMessageProvider();
        }
        return instance;
    }

    public SystemMessageProvider() {
    }

    @Override
    public int getViewType() {
        // The single view type under which every supported system notice row is laid out.
        return 100004;
    }

    /**
     * These are the same eight types the switch in parseMessage handles; a type listed here but
     * missing there would parse to null.
     */
    @Override
    public List<Integer> getSupportedTypes() {
        List<Integer> temp = new ArrayList<>();
        temp.add(1000002);
        temp.add(1000003);
        temp.add(1000010);
        temp.add(3027);
        temp.add(3028);
        temp.add(3029);
        temp.add(3030);
        temp.add(3033);
        return temp;
    }

    @Override
    public boolean bindItem(TextMessageViewHolder helper, final TextMessageBean data, int position, List<Object> payloads) {
        // A non-empty payload means a partial update, so the row keeps its current view.
        if (!payloads.isEmpty()) return true;

        ///创建消息view
        View view = View.inflate(helper.itemView.getContext(), R.layout.app_im_text_item, null);
        //创建标题
        TextView titleOne = view.findViewById(R.id.title_one);

        titleOne.setText(data.getText());
        // Without LinkMovementMethod, the click spans built by the parse methods would not react
        // to taps.
        titleOne.setMovementMethod(LinkMovementMethod.getInstance());
        // Inflated with a null parent, so the width is set here to fill the row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        helper.setContentView(view);
        return true;
    }

    @Override
    public TextMessageViewHolder createHolder(ViewGroup viewGroup) {
        View view = createItemView(viewGroup);
        return new TextMessageViewHolder(view);
    }

    @Override
    public TextMessageBean parseMessage(V2TIMMessage v2TIMMessage) {
        // The switch below unboxes this Integer, so the resolver must not return null for messages
        // routed here.
        Integer type = MessageTypeResolver.getInstance().getMessageType(v2TIMMessage);
        Log.d("TAG", "当前消息类型: " + type);
        switch (type) {
            case 1000002://充值通知
                // Pay and income notices fill string templates with numbers from the payload;
                // types 3027 to 3033 show server text.
                return parsePayMessage(v2TIMMessage);
            case 1000003://收益消息
                return parseIncomeMessage(v2TIMMessage);
            case 3027:
                return parseFateMessage(v2TIMMessage);
            case 3028:
                return parseFateRewardSendBack(v2TIMMessage);
            case 3029:
                return parseGreetReward(v2TIMMessage);
            case 3030:
                return parseGreetRewardSendBack(v2TIMMessage);
            case 3033:
                return parsePaySendBack(v2TIMMessage);
            case 1000010:
                return buildGiftHint();
        }
        // Types outside the switch yield null rather than a row.
        return null;
    }

    public final TextMessageBean parsePayMessage(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        // The payload is the custom element's bytes decoded as UTF-8 JSON, as in every parse
        // method here.
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMPayNotify notify = jsonParser.fromJson(data, MoLiaoIMPayNotify.class);
        //构造文案
        TextSpanBuilder builder = new TextSpanBuilder();
        // Each style call follows the segment it styles: the price in white (-1), the mission and
        // recharge links clickable in 0xff429AFD, "or" in white, and the warning hint at size 10
        // in half-opaque white 0x80FFFFFF.
        builder.append(StringFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_pay_out_price), notify.getData().getPrice())).setForegroundColor(-1)
                .append(Utils.getApp().getString(R.string.app_im_custom_message_mission))
                .setClickSpan(0xff429AFD, true, this::onMissionClick)
                .append(Utils.getApp().getString(R.string.app_im_custom_message_or)).setForegroundColor(-1)
                .append(Utils.getApp().getString(R.string.app_im_custom_message_recharge))
                .setClickSpan(0xff429AFD, true, v2 -> {
                    // The lambda keeps the message so the recharge handler can read its sender at
                    // tap time.
                    onRechargeClick(v2TIMMessage, v2);
                })
                .append(Utils.getApp().getString(R.string.app_im_custom_message_get_more))
                .append(Utils.getApp().getString(R.string.app_im_custom_message_waring_hint))
                .setFontSize(10, true)
                .setForegroundColor(0x80FFFFFF);
        return new TextMessageBean(builder.create());
    }

    /**
     * This builder and the four below differ only in the notify class they parse; each shows the
     * data's content field as plain text.
     */
    public final TextMessageBean parsePaySendBack(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoPaySendBackNotify notify = jsonParser.fromJson(data, MoLiaoPaySendBackNotify.class);

        TextSpanBuilder builder = new TextSpanBuilder();
        builder.append(notify.getData().getContent());
        return new TextMessageBean(builder.create());
    }

    public final TextMessageBean parseGreetRewardSendBack(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoGreetRewardSendBackNotify notify = jsonParser.fromJson(data, MoLiaoGreetRewardSendBackNotify.class);

        TextSpanBuilder builder = new TextSpanBuilder();
        builder.append(notify.getData().getContent());
        return new TextMessageBean(builder.create());
    }

    public final TextMessageBean parseGreetReward(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoGreetRewardNotify notify = jsonParser.fromJson(data, MoLiaoGreetRewardNotify.class);

        TextSpanBuilder builder = new TextSpanBuilder();
        builder.append(notify.getData().getContent());
        return new TextMessageBean(builder.create());
    }

    public final TextMessageBean parseFateRewardSendBack(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoFateRewardSendBackNotify notify = jsonParser.fromJson(data, MoLiaoFateRewardSendBackNotify.class);

        TextSpanBuilder builder = new TextSpanBuilder();
        builder.append(notify.getData().getContent());
        return new TextMessageBean(builder.create());
    }

    public final TextMessageBean parseFateMessage(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoFateNotify notify = jsonParser.fromJson(data, MoLiaoFateNotify.class);

        TextSpanBuilder builder = new TextSpanBuilder();
        builder.append(notify.getData().getContent());
        return new TextMessageBean(builder.create());
    }

    public final TextMessageBean parseIncomeMessage(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMIncomeNotify notify = jsonParser.fromJson(data, MoLiaoIMIncomeNotify.class);


        TextSpanBuilder builder = new TextSpanBuilder();
        // The template receives pay first, then income, drawn at 11.67dp in white.
        builder.append(StringFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_income_hint),
                notify.getData().getPay(), notify.getData().getIncome()))
                .setFontSizePx(DisplayUtils.dpToPx(11.67f)).setForegroundColor(-1);

        return new TextMessageBean(builder.create());
    }

    public final TextMessageBean buildGiftHint() {
        //创建文本
        TextSpanBuilder builder = new TextSpanBuilder();
        // Needs no message data: two template strings, the second a clickable send-gift link at
        // the same 11.67dp size.
        builder.append(Utils.getApp().getString(R.string.app_im_custom_message_end_with_happy)).setFontSizePx(DisplayUtils.dpToPx(11.67f)).setForegroundColor(-1)
                .append(Utils.getApp().getString(R.string.app_im_custom_message_send_gift))
                .setFontSizePx(DisplayUtils.dpToPx(11.67f))
                .setClickSpan(0xff429AFD, true, this::onGetMoreClick);


        //创建图片（礼物）
        ImageSpan imageSpan = new ImageSpan(DrawableUtils.getDrawable(R.mipmap.app_im_custom_message_gift), ImageSpan.ALIGN_BASELINE);
        SpannableStringBuilder spStr;
        spStr = builder.create();
        // The gift icon covers the first character of the composed text (range 0 to 1), so the
        // leading string must be non-empty or setSpan throws.
        spStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return new TextMessageBean(spStr);
    }

    private void onMissionClick(View view) {
        if (listener != null) {
            listener.onMissionClick();
        }
    }

    private void onRechargeClick(V2TIMMessage v2TIMMessage, View v2) {
        if (listener != null) {
            // Stays null when the message has no user ID, and the listener must accept that.
            Long userId = null;
            if (!TextUtils.isEmpty(v2TIMMessage.getUserID())) {
                // The IM account ID is mapped back to a numeric user id.
                userId = ImIdConverter.toUserId(v2TIMMessage.getUserID());
            }
            listener.onRechargeClick(userId);
        }
    }

    private void onGetMoreClick(View view) {
        if (listener != null) {
            // The send-gift link in the gift hint reuses the listener's send-gift callback.
            listener.onSendGiftClick();
        }
    }

    public void setListener(SystemMessageListener listener) {
        this.listener = listener;
    }
}
