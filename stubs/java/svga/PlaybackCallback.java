package svga;

import mc.d_2;

/**
 * Stand-in for the SVGA player's SVGACallback with its real method names (the name the golden-egg
 * screen uses; SVGAPlayer-Android is not served). It is the same callback as mc.d_2: each
 * obfuscated method hands on to the real-named one.
 */
public interface PlaybackCallback extends d_2 {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);

    @Override
    default void a() {
        onFinished();
    }

    @Override
    default void b(int frame, double percentage) {
        onStep(frame, percentage);
    }

    @Override
    default void c() {
        onPause();
    }

    @Override
    default void d() {
        onRepeat();
    }
}
