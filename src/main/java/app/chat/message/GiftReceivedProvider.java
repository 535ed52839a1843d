/*
 * Renders gift-received chat notifications and parses them from IM custom messages. parseMessage
 * decodes the message's custom data as UTF-8 JSON into a GiftReceivedItem. bindItem then inflates
 * a fresh card whose text and action button depend on the current user's gender. Button taps go
 * through private handlers to the optional GiftClickListener, which every card shares while the
 * provider is used as its single lazily created instance.
 */
package app.chat.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMGiftReceivedNotify;

import display.DisplayUtils;
import display.TextSpanBuilder;

import account.AccountRepository;

import json.JsonParser;

import text.StringFormatter;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class GiftReceivedProvider extends BaseMessageProvider<GiftReceivedItem, GiftReceivedViewHolder> {

    /**
     * Created on the first getInstance call; the public constructor can still make separate
     * instances, each holding its own listener.
     */
    public static GiftReceivedProvider instance;
    /**
     * May stay null, in which case button taps are ignored.
     */
    public GiftClickListener listener;

    public interface GiftClickListener {
        void onIncomeClick();//查看收益

        void onSendGiftClick();//送礼物
    }

    public static GiftReceivedProvider getInstance() {
        if (instance == null) {
            instance = new GiftReceivedProvider();
        }
        return instance;
    }

    public GiftReceivedProvider() {
    }

    @Override
    public int getViewType() {
        return 10009;
    }

    @Override
    public List<Integer> getSupportedTypes() {
        // The message type this provider parses, distinct from the 10009 view type it renders
        // under.
        return Collections.singletonList(1000005);
    }

    @Override
    public boolean bindItem(GiftReceivedViewHolder helper, final GiftReceivedItem data, int position, List<Object> payloads) {
        // A non-empty payload is a partial update, so the card already built is kept as is.
        if (!payloads.isEmpty()) return true;


        View view = buildGiftView(helper, data);
        helper.setContentView(view);
        return true;
    }

    @Override
    public GiftReceivedViewHolder createHolder(ViewGroup viewGroup) {
        View view = createItemView(viewGroup);
        return new GiftReceivedViewHolder(view);
    }

    /**
     * 构造礼物布局
     */
    public final View buildGiftView(GiftReceivedViewHolder helper, final GiftReceivedItem data) {
        View view = View.inflate(helper.itemView.getContext(), R.layout.app_im_task_reward_item, null);
        ImageView secondIcon = view.findViewById(R.id.second_iv);
        TextView secondTs = view.findViewById(R.id.second_title);
        // Gender 0 gets the income wording and income button; every other value gets the send-gift
        // branch.
        int sex = AccountRepository.getInstance().getCurrentUser().getGender();
        TextSpanBuilder builder = new TextSpanBuilder();
        //女性收到礼物
        if (sex == 0) {
            // The female template receives charm then income; the male template below gets charm
            // only.
            builder.append(StringFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_receive_gift_female), data.getCharm(), data.getIncome()));
            secondIcon.setImageResource(R.mipmap.app_im_custom_message_incom);
            secondTs.setText(Utils.getApp().getString(R.string.app_im_custom_message_look_income));
            view.findViewById(R.id.second_layout).setOnClickListener(v -> {
                onIncomeClick(v);
            });

            //男性收到礼物
        } else {
            builder.append(StringFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_receive_gift_male), data.getCharm()));
            secondIcon.setImageResource(R.mipmap.app_im_custom_message_gift);
            secondTs.setText(Utils.getApp().getString(R.string.app_im_custom_message_send_gift_to_her));
            view.findViewById(R.id.second_layout).setOnClickListener(v -> {
                onSendGiftClick(v);
            });
        }

        // Applied after either branch's append, so both texts get 12dp and colour -1 (opaque
        // white).
        builder.setFontSizePx(DisplayUtils.dpToPx(12f)).setForegroundColor(-1);
        TextView tv_reward = view.findViewById(com.lingxinapp.live.R.id.title);
        ConstraintLayout constraintLayout = view.findViewById(R.id.third_layout);
        // This layout's third section is not used by gift cards.
        constraintLayout.setVisibility(View.GONE);
        tv_reward.setText(builder.create());
        // Inflated with a null parent, so the card needs its own params to fill the row width.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 收益点击
     */
    private void onIncomeClick(View view) {
        if (listener != null) {
            listener.onIncomeClick();
        }
    }

    /**
     * 送礼物点击事件
     */
    private void onSendGiftClick(View view) {
        if (listener != null) {
            listener.onSendGiftClick();
        }
    }

    @Override
    public GiftReceivedItem parseMessage(V2TIMMessage v2TIMMessage) {
        return parseGiftMessage(v2TIMMessage);
    }

    public final GiftReceivedItem parseGiftMessage(V2TIMMessage v2TIMMessage) {
        JsonParser jsonParser = new JsonParser();
        // The custom element's bytes are read as UTF-8 JSON.
        String data = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMGiftReceivedNotify notify = jsonParser.fromJson(data, MoLiaoIMGiftReceivedNotify.class);
        // Only sender, charm and income are kept from the notify payload.
        return new GiftReceivedItem(notify.getData().getFrom(),
                notify.getData().getCharm(),
                notify.getData().getIncome());

    }

    public void setListener(GiftClickListener listener) {
        this.listener = listener;
    }
}
