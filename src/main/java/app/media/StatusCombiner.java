/*
 * Combines two status sources. observeStatus emits once both sources have emitted, and
 * getTotalDuration adds their two durations together.
 */
package app.media;

import io.reactivex.Single;

public class StatusCombiner {
    public static StatusCombiner instance;

    public static StatusCombiner getInstance() {
        if (instance == null) {
            instance = new StatusCombiner();
        }

        return instance;
    }

    // 两个结果都完成后统一返回 true
    public static Boolean mergeStatus(Boolean first, Boolean second) throws Exception {
        // Both values are ignored, so a false from either source still maps to TRUE.
        return Boolean.TRUE;
    }

    public Single<Boolean> observeStatus() {
        // Single.zip subscribes to both sources and fails if either one fails, in which case no
        // TRUE is emitted.
        return Single.zip(
                PrimaryStatusSource.getInstance().observeStatus(),
                SecondaryStatusSource.getInstance().observeStatus(),
                (first, second) -> mergeStatus(first, second));
    }

    public long getTotalDuration() {
        return PrimaryStatusSource.getInstance().getDuration() + SecondaryStatusSource.getInstance().getDuration();
    }
}
