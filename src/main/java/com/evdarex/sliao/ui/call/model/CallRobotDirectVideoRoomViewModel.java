package com.evdarex.sliao.ui.call.model;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A video call to a system-run (robot) user: the server answers for it, and the call is on as soon
 * as the server reports the call through.
 */
public class CallRobotDirectVideoRoomViewModel extends CallVideoRoomViewModel {

    public CallRobotDirectVideoRoomViewModel(TUser user) {
        super(user);
        setState(STATE_CALLING);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify) {
        startCounting();
    }
}
