/*
 * Fits a pixel size into a box whose sides must lie between minDp and maxDp, keeping the aspect
 * ratio where possible, and returns the fitted width and height in dp.
 */
package app.media;

public class SizeFitter {
    // 按最小/最大边长（dp）约束宽高，返回 dp 值
    public static float[] fitSize(int width, int height, float minDp, float maxDp) {
        int minPx = DensityUtils.dpToPxApp(minDp);
        int maxPx = DensityUtils.dpToPxApp(maxDp);
        float widthF = width;
        float heightF = height;
        float ratio = widthF / 1.0f / heightF;
        float minF = minPx;
        float minScaled = minF / 1.0f;
        float maxF = maxPx;
        // A ratio narrower than min/max cannot meet both limits, so the size is pinned to min by
        // max; the next branch does the same for a ratio wider than max/min. With min 100 px and
        // max 400 px, 50x300 (ratio 0.17 < 0.25) becomes 100x400.
        if (ratio < minScaled / maxF) {
            width = minPx;
            height = maxPx;
        } else {
            float maxScaled = maxF / 1.0f;
            if (ratio > maxScaled / minF) {
                height = minPx;
                width = maxPx;
            } else if (width < height) {
                if (width < minPx) {
                    // Scales the short side up to min, keeps the ratio and floors the result. For
                    // example, 80x200 with min 100 becomes 100x250. The ratio checks above keep
                    // the long side within max.
                    height = (int) Math.floor(minScaled / widthF * heightF);
                    width = minPx;
                } else if (height > maxPx) {
                    width = (int) Math.floor(maxScaled / heightF * widthF);
                    height = maxPx;
                }
            } else if (height < minPx) {
                width = (int) Math.floor(minScaled / heightF * widthF);
                height = minPx;
            } else if (width > maxPx) {
                height = (int) Math.floor(maxScaled / widthF * heightF);
                width = maxPx;
            }
        }
        return new float[]{DensityUtils.pxToDpApp(width), DensityUtils.pxToDpApp(height)};
    }
}
