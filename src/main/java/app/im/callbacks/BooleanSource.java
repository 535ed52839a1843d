/*
 * Supplies a single boolean value asynchronously as an RxJava Single.
 */
package app.im.callbacks;

import io.reactivex.Single;

public interface BooleanSource {

    Single<Boolean> getFlag();
}
