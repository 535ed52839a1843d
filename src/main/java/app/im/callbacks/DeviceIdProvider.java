package app.im.callbacks;

import qo.q_2;

/**
 * Each device identifier comes back separately as a q_2 of String.
 */
public interface DeviceIdProvider {
    q_2<String> getMac();

    q_2<String> getImei();

    q_2<String> getImsi();

    q_2<String> getOAID();
}
