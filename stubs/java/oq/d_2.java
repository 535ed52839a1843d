package oq;

/**
 * Stand-in for the tag model of an unserved rich-text tag library (obfuscated oq.d_2). One tag is
 * a piece of text drawn as a label: c = its content, k = its colour (background or outline),
 * n = inner padding in px, p/q = the measured width/height in px, filled in by the style.
 */
public class d_2 {
    public CharSequence c;
    public int k;
    public int n;
    public float p;
    public float q;

    public d_2(CharSequence content, int color) {
        this.c = content;
        this.k = color;
    }
}
