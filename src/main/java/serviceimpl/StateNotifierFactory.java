package serviceimpl;

import android.os.SystemClock;

import app.im.callbacks.StateNotifier;

/**
 * Makes the StateNotifier that SplashActivity updates on every user interaction: it records the
 * time of the last interaction and tells its listeners (idle timers and the like).
 */
public final class StateNotifierFactory {

    private StateNotifierFactory() {
    }

    public static StateNotifier create() {
        return new InteractionNotifier();
    }

    public static final class InteractionNotifier extends StateNotifier {
        private volatile long lastInteraction;

        @Override
        public void update() {
            lastInteraction = SystemClock.elapsedRealtime();
            notifyListeners();
        }

        /** Milliseconds since boot at the last interaction; 0 before the first. */
        public long getLastInteraction() {
            return lastInteraction;
        }
    }
}
