package com.evdarex.sliao.ui.call.model;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MoLiaoCallStateEvent;

/**
 * A voice call placed to (or answered from) a chosen user. The call state (MoLiaoCallStateEvent: 1 while this call is going on, 0 once it is over)
 * is posted for the rest of the app; the peer refusing, the server's call timeout or the call
 * ending elsewhere closes the room.
 */
public class CallDirectLantaRenViewModel extends CallLantaRenViewModel {

    /** True when the peer called and this user answered. */
    public final boolean isCallOther;

    public CallDirectLantaRenViewModel(TUser user, boolean isCallOther) {
        super(user);
        this.isCallOther = isCallOther;
        startDirectCall(isCallOther);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateEvent event) {
        onCallStateChanged(event.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefused(MoLiaoCallRefusedNotify notify) {
        onCallRefused();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTCallTimeout(MoLiaoMQTTCallTimeoutNotify notify) {
        onCallTimeout();
    }
}
