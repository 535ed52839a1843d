/*
 * Keeps the gift button's discount label and "new" badge in line with account and config state,
 * and forwards clicks on the button. The constructor ties the controller to the owner's lifecycle.
 * On create it refreshes once and subscribes to the event bus, and on destroy it unsubscribes.
 * Each IsNewGiftChangedEvent refreshes again on the main thread. After refreshDiscount, at most
 * one of the two views is visible.
 */
package app.chat.input;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.sliao.ui.message.widget.DiscountView;

import app.notice.ApiClient;
import app.notice.UserManager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import event.IsNewGiftChangedEvent;

public class GiftDiscountController {
    public final DiscountView discountView;

    public final ImageView newBadge;

    public GiftDiscountController(
            LifecycleOwner lifecycleOwner,
            View container,
            DiscountView discountView,
            ImageView newBadge,
            View.OnClickListener listener) {
        this.discountView = discountView;
        this.newBadge = newBadge;
        // The lambda holds this controller, so the lifecycle keeps it reachable without the caller
        // storing it. If the owner is already past CREATED, the lifecycle replays ON_CREATE to the
        // new observer.
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) {
                refreshDiscount();
                ApiClient.getInstance().getEventBus().register(this);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                ApiClient.getInstance().getEventBus().unregister(this);
            }
        });

        //礼物按钮
        container.setOnClickListener(new GiftClickListener(listener));
    }

    /**
     * The new-gift flag wins and shows only the badge. Otherwise the discount shows only for a
     * self user with gender 0, certified and real-person, whose config discount is below 1.0. For
     * example, 0.8 is passed to setDiscount and shown, while 1.0 hides both views.
     */
    public final void refreshDiscount() {
        if (ApiClient.getInstance().isNewGift()) {
            discountView.setVisibility(View.GONE);
            newBadge.setVisibility(View.VISIBLE);
        } else {
            TUser self = UserManager.getInstance().getSelfUser();
            if (self != null && self.getGender() == 0) {
                ConfigBean config = ApiClient.getInstance().getConfig();
                boolean cer = self.getIsCertified() && self.getIsRealPerson();
                if (config != null && !(config.getGiftFemaleDiscount() >= 1.0F) && cer) {
                    discountView.setDiscount(config.getGiftFemaleDiscount());
                    discountView.setVisibility(View.VISIBLE);
                    newBadge.setVisibility(View.GONE);
                } else {
                    discountView.setVisibility(View.GONE);
                    newBadge.setVisibility(View.GONE);
                }
            } else {
                discountView.setVisibility(View.GONE);
                newBadge.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        this.refreshDiscount();
    }

    public static void handleClick(View.OnClickListener listener, View v) {
        dispatchClick(listener, v);
    }

    public static void dispatchClick(View.OnClickListener listener, View v) {
        // The entry is marked clicked before the null check, so it is recorded even when no
        // listener is set.
        ApiClient.getInstance().markGiftEntryClicked();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
