package com.evdarex.sliao.ui.call.model;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A voice call with the partner found by random matching (the match screen): the server has
 * already paired the two users, so the room goes straight to connecting and waits for the server
 * to start counting the call time.
 */
public class CallMatchLantaRenViewModel extends CallLantaRenViewModel {

    public CallMatchLantaRenViewModel(TUser user) {
        super(user);
        setState(STATE_CALLING);
        showConnecting();
    }
}
