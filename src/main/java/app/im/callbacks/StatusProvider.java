/*
 * Exposes a synchronous enabled check and an asynchronous boolean status Single.
 */
package app.im.callbacks;

import io.reactivex.Single;

public interface StatusProvider {
    
    boolean isEnabled();
    
    Single<Boolean> getStatusFlow();
}
