package decoration;

/**
 * The same even grid gaps as GridSpacingItemDecoration, under the name the report screen uses:
 * span count, gap in px, and whether the outer cells get the gap too.
 */
public class GridSpacingDecoration extends GridSpacingItemDecoration {

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
