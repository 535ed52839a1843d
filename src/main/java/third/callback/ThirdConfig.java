/*
 * Interface declaring two no-argument methods, getAppId and getAppSecret, neither of which returns
 * a value.
 */
package third.callback;

public interface ThirdConfig {
    void getAppId();

    void getAppSecret();
}
