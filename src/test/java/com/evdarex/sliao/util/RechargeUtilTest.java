/*
 * Starts a recharge for a signed-in user through RechargeUtil with an Alipay channel, where no
 * payment can finish, and checks that it fails with ERROR_UNPAID and that the coin balance stays
 * zero.
 */
package com.evdarex.sliao.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.error.ApiException;
import app.notice.UserManager;
import io.reactivex.Single;
import model.PayChannel;
import testsupport.ServerTestBase;

/** A recharge cannot be paid here: it fails as unpaid and adds no coins. */
public class RechargeUtilTest extends ServerTestBase {

    @Test
    public void rechargeStaysUnpaidAndAddsNoCoins() {
        signIn("13800000051");
        // The recharge needs a real activity to start from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Single<Boolean> recharge = RechargeUtil.recharge(activity, 11L, new PayChannel(PayChannel.TYPE_ALIPAY), null);
        ApiException unpaid = refusal(recharge);

        assertEquals(RechargeUtil.ERROR_UNPAID, unpaid.getCode());
        // The failed payment added nothing, so the balance is still 0.
        assertEquals(0L, (long) UserManager.getInstance().getCoinNum(1).blockingGet().num);
    }
}
