package c5;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the guide-view library's Component (obfuscated c5.c_2; the library is not served).
 * A component describes one view laid next to the highlighted target of a guide overlay:
 * d = its view, c = which side of the target it is anchored to (1 left, 2 top, 3 right, 4 bottom,
 * 5 over), e = how it is aligned on that side (16 center, 32 start, 48 end), a/b = x/y offsets in px.
 */
public interface c_2 {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;
    int FIT_CENTER = 16;
    int FIT_START = 32;
    int FIT_END = 48;

    int a();

    int b();

    int c();

    View d(LayoutInflater layoutInflater);

    int e();
}
