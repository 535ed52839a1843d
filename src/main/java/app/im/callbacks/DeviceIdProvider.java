/*
 * Supplies MAC, IMEI, IMSI and OAID identifiers, each asynchronously as a Single.
 */
package app.im.callbacks;

import io.reactivex.Single;

public interface DeviceIdProvider {
    Single<String> getMac();

    Single<String> getImei();

    Single<String> getImsi();

    Single<String> getOAID();
}
