/*
 * Reads device identifiers lazily as RxJava Singles. Each getter passes a reader lambda to
 * nonEmpty, which runs it on the io scheduler and turns a null or empty value into an
 * IllegalStateException. A subscriber therefore gets either a non-empty string or an error.
 */
package serviceimpl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

import java.net.NetworkInterface;
import java.util.Collections;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import app.im.callbacks.DeviceIdProvider;

/**
 * Makes the DeviceIdProvider. Each identifier is read from the system when asked; one the system
 * does not give (no permission, no SIM, no network interface) ends the Single with an error.
 * There is no OAID SDK in this build, so the OAID is the system's Android ID.
 */
public final class DeviceIdProviderFactory {

    private DeviceIdProviderFactory() {
    }

    public static DeviceIdProvider create() {
        return new SystemDeviceIds();
    }

    static final class SystemDeviceIds implements DeviceIdProvider {
        private static TelephonyManager telephony() {
            return (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        }

        /**
         * fromCallable defers the read to subscription, and each subscription reads again; an
         * exception thrown by the reader also reaches the subscriber as an error.
         */
        private static Single<String> nonEmpty(java.util.concurrent.Callable<String> reader, String what) {
            return Single.fromCallable(() -> {
                String value = reader.call();
                if (value == null || value.isEmpty()) {
                    throw new IllegalStateException(what + " is not available");
                }
                return value;
            }).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<String> getMac() {
            return nonEmpty(() -> {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = nif.getHardwareAddress();
                    // Interfaces without a readable hardware address are skipped, as is the
                    // loopback; the first remaining one wins.
                    if (mac == null || mac.length == 0 || nif.isLoopback()) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // Each byte becomes two uppercase hex digits, negative bytes included;
                        // e.g. bytes 0x0A and 0xFF give "0A:FF".
                        sb.append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
                // With no qualifying interface, nonEmpty fails with "MAC address is not
                // available".
                return null;
            }, "MAC address");
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        @Override
        public Single<String> getImei() {
            // A missing TELEPHONY_SERVICE gives null, which nonEmpty reports as "IMEI is not
            // available".
            return nonEmpty(() -> telephony() == null ? null : telephony().getDeviceId(), "IMEI");
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        @Override
        public Single<String> getImsi() {
            return nonEmpty(() -> telephony() == null ? null : telephony().getSubscriberId(), "IMSI");
        }

        @SuppressLint("HardwareIds")
        @Override
        public Single<String> getOAID() {
            return nonEmpty(() -> Settings.Secure.getString(Utils.getApp().getContentResolver(),
                    Settings.Secure.ANDROID_ID), "OAID");
        }
    }
}
