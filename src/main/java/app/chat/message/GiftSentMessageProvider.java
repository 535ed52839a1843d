/*
 * Turns custom IM messages of type 1000022 into gift-sent cards drawn with view type 100015.
 * parseMessage decodes the JSON payload, looks up the gift and the receiver, and builds a
 * GiftSentMessageBean. bindItem inflates the card and attaches throttled listeners; their
 * callbacks come back through the static dispatch methods into sendGift and openReceiverProfile,
 * which forward to the GiftActionListener given to setListener. The constructor subscribes the
 * provider to the app event bus. When user info in the memory cache changes, each matching card
 * gets the new TUser and a partial rebind with flag 8.
 */
package app.chat.message;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.lingxinapp.live.R;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

import app.message.FamilyChatItem;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.UserManager;

import json.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import event.UserInfoCacheEvent;
import com.blankj.utilcode.util.Utils;

public class GiftSentMessageProvider extends BaseMessageProvider<GiftSentMessageBean, GiftSentViewHolder> {

    /**
     * Shared instance, created on the first getInstance call. Every constructor call registers one
     * more event-bus subscriber, so building extra instances adds more subscribers.
     */
    public static GiftSentMessageProvider instance;
    /**
     * Target of both card actions; while it is null, send and profile clicks do nothing.
     */
    public GiftActionListener listener;

    /**
     * This registration is what lets onUserInfoMemoryCacheChanged receive UserInfoCacheEvent.
     */
    public GiftSentMessageProvider() {
        ApiRepository.getInstance().getEventBus().register(this);
    }

    public static GiftSentMessageProvider getInstance() {
        if (instance == null) {
            instance = new GiftSentMessageProvider();
        }
        return instance;
    }

    @Override
    public int getViewType() {
        // Same value GiftSentMessageBean passes to setViewType, which pairs those beans with this
        // provider.
        return 100015;
    }

    @Override
    public List<Integer> getSupportedTypes() {
        return Collections.singletonList(1000022);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean bindItem(GiftSentViewHolder holder, GiftSentMessageBean item, int position, List<Object> payloads) {
        // A non-empty payload list means a partial update, so the card is not re-inflated. Only
        // the first payload is read, because the loop breaks after one pass, and it must be an
        // Integer, or the cast throws.
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                int flags = ((int) payload);
                // Payload flag 8: receiver info changed
                if ((flags & 8) != 0) {
                    // Flag 8 is what onUserInfoMemoryCacheChanged sends. Only the receiver's name
                    // and avatar inside the existing card root are redrawn.
                    View root = holder.itemView.findViewById(R.id.cl_custom_root);
                    bindReceiver(root, item.getUser());
                }
                break;
            }
            // Returns true even when no flag matched, which leaves the card as it was.
            return true;
        }
        // A full bind inflates a new card of fixed size, 246 by 88 dp, and replaces the holder's
        // content.
        View v = View.inflate(holder.itemView.getContext(), R.layout.app_im_group_gift_sent_item, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPxApp(246), DensityUtils.dpToPxApp(88)));
        RoundRectView banner = v.findViewById(R.id.rrv_bg);
        // The corners mirror the card by side. A self-sent card has a square top-right corner and
        // the 12 dp radius at bottom-right; any other card has the square corner at top-left and
        // 12 dp at bottom-left.
        if (item.isContinued()) {
            banner.setTopLeftRadiusDp(7);
            banner.setTopRightRadius(0);
            banner.setBottomRightRadiusDp(12);
            banner.setBottomLeftRadiusDp(7);
        } else {
            banner.setTopLeftRadiusDp(0);
            banner.setTopRightRadiusDp(7);
            banner.setBottomRightRadiusDp(7);
            banner.setBottomLeftRadiusDp(12);
        }

        ImageView gift = v.findViewById(R.id.iv_gift);
        // The gift icon is loaded at 55 by 55 dp, converted to pixels.
        ImageLoader.getInstance().loadImageSized(holder.itemView.getContext(), item.getGift().getIcon(), gift, 0, DensityUtils.dpToPxApp(55), DensityUtils.dpToPxApp(55), null);
        bindReceiver(v, item.getUser());
        TextView giftName = v.findViewById(R.id.tv_gift_name);
        // No spaces are added around the x: a gift named Rose with count 3 shows as "Rosex3".
        giftName.setText(item.getGift().getName() + "x" + item.getCount());
        TextView send = v.findViewById(R.id.tv_send);
        // Self-sent cards show the continue label and all others the send label. Both go to
        // sendGift, which passes isContinued on to the listener.
        if (item.isContinued()) {
            send.setText(Utils.getApp().getString(R.string.app_group_gift_send_continue));
        } else {
            send.setText(Utils.getApp().getString(R.string.app_group_gift_send_send));
        }
        // The listeners keep a reference to the bean itself, so a later setUser from a cache event
        // changes which user a click acts on.
        send.setOnClickListener(new GiftSendClickListener(this, item));

        // This is the same iv_avatar that bindReceiver fills, so redrawing the avatar keeps the
        // click listener.
        v.findViewById(R.id.iv_avatar).setOnClickListener(new GiftReceiverClickListener(this, item));
        holder.setContentView(v);
        // The card stands in for the chat bubble, which is hidden.
        holder.setBubbleVisible(false);
        return true;
    }

    /**
     * Fills the receiver name and avatar from the TUser. It runs on full binds and on flag-8
     * partial binds, so v must contain tv_receiver_name and iv_avatar.
     */
    public final void bindReceiver(View v, TUser user) {
        TextView nameView = v.findViewById(R.id.tv_receiver_name);
        nameView.setText(user.getShowName());
        ImageView avatarView = v.findViewById(R.id.iv_avatar);
        ImageLoader.getInstance().loadThumbnail(v.getContext(), user.getPortrait(), avatarView, null);
    }

    @Override
    public GiftSentViewHolder createHolder(ViewGroup parent) {
        return new GiftSentViewHolder(createItemView(parent));
    }

    @Override
    public GiftSentMessageBean parseMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        // The custom element's bytes are decoded as UTF-8 JSON into the gift-sent notify.
        MoLiaoIMGroupGiftSentNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGroupGiftSentNotify.class);
        // Looks up the gift by id in the gift config; an unknown id makes parseMessage return
        // null.
        ConfigBean.GiftBean gift = app.notice.GiftRepository.getInstance().getConfig().getGiftById(notify.getData().getGiftId());
        if (gift == null) {
            return null;
        }

        // Queries the receiver by id and takes entry 0, so the result list must not be empty. A
        // null entry is replaced by a TUser built from the id alone, which later cache events can
        // fill in.
        TUser packetUser = ApiRepository.getInstance().queryUsers(Collections.singletonList(notify.getData().getReceiver())).get(0);
        if (packetUser == null){
            packetUser = TUser.newInstance(notify.getData().getReceiver());
        }

        return new GiftSentMessageBean(packetUser, gift, notify.getData().getGiftNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent ev) {
        // When this lookup returns no layout, the event is ignored.
        com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 chatLayout = com.tencent.qcloud.tim.uikit.modules.chat.a_2.p0().C();
        if (chatLayout != null) {
            List<FamilyChatItem> holders = chatLayout.b();
            // The map is keyed by receiver id. When several cards share a receiver, every one of
            // them is kept and refreshed.
            Map<Long, List<Pair<Integer, GiftSentMessageBean>>> map = new HashMap<>();
            // The first pass groups every gift card by receiver id and keeps each card's list
            // index. For example, cards at indexes 2 and 5 for user 7 give the map entry 7 -> [(2,
            // card), (5, card)].
            for (int i = 0, count = holders.size(); i < count; i++) {
                FamilyChatItem holder = holders.get(i);
                if (!(holder instanceof GiftSentMessageBean)) {
                    continue;
                }

                GiftSentMessageBean message = ((GiftSentMessageBean) holder);
                List<Pair<Integer, GiftSentMessageBean>> list = map.get(message.getUser().getUserId());
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(message.getUser().getUserId(), list);
                }
                list.add(new Pair<>(i, message));
            }

            // Users in the event that have no card are skipped.
            List<TUser> users = ev.getUsers();
            for (TUser u : users) {
                List<Pair<Integer, GiftSentMessageBean>> list = map.get(u.getUserId());
                if (list == null) {
                    continue;
                }
                for (Pair<Integer, GiftSentMessageBean> pair : list) {
                    // The new TUser is stored on the bean before m is called with the index and
                    // flag 8, so the partial rebind in bindItem reads the updated name and
                    // portrait.
                    pair.second.setUser(u);
                    chatLayout.m(
                            pair.first,
                            8);
                }
            }
        }
    }

    /**
     * Does nothing without self info. When the receiver is the current user, it reports a string
     * through TransferCallback instead of sending. Otherwise it forwards the receiver id, gift id,
     * count and isContinued to the listener.
     */
    private void sendGift(GiftSentMessageBean bean, View v) {
        SelfInfo.SelfInfoBean info = UserManager.getInstance().getSelfInfo();
        if (info == null) {
            return;
        }

        if (bean.getUser().getUserId() == info.getUserId()) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_group_gift_send_can_not_send_self);
            return;
        }
        if (listener != null) {
            listener.onSendGift(bean.getUser().getUserId(), bean.getGift().getGiftId(), bean.getCount(), bean.isContinued());
        }
    }

    public void setListener(GiftActionListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the receiver id to the listener when one is set.
     */
    private void openReceiverProfile(GiftSentMessageBean bean, View v) {
        if (listener != null) {
            listener.onOpenProfile(bean.getUser().getUserId());
        }
    }

    /**
     * Static entry points let the click listener classes reach the private handlers.
     */
    public static void dispatchSendClick(GiftSentMessageProvider provider, GiftSentMessageBean bean, View v) {
        provider.sendGift(bean, v);
    }

    public static void dispatchReceiverClick(GiftSentMessageProvider provider, GiftSentMessageBean bean, View v) {
        provider.openReceiverProfile(bean, v);
    }

    /**
     * Callback for the two card actions; in both, userId is the receiver's id.
     */
    public interface GiftActionListener {
        void onSendGift(long userId, long giftId, int count, boolean continued);

        void onOpenProfile(long userId);
    }

}
