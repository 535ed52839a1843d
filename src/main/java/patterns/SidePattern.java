package patterns;

/**
 * How a dragged floating window settles when released: DEFAULT stays where it was dropped,
 * RESULT_HORIZONTAL moves to the nearer left or right edge.
 */
public enum SidePattern {
    DEFAULT,
    RESULT_HORIZONTAL
}
