package mc;

/**
 * Stand-in for the SVGA player's SVGACallback under its obfuscated name mc.d_2 (SVGAPlayer-Android
 * is not served): a = onFinished (playback ended or was stopped), b = onStep(frame, percentage),
 * c = onPause, d = onRepeat. svga.PlaybackCallback is the same callback with its real method names.
 */
public interface d_2 {
    void a();

    void b(int frame, double percentage);

    void c();

    void d();
}
