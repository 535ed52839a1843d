package preview;

/**
 * The image preview's loader under the name the user home album uses; it is PreviewConfig's.
 */
public final class PreviewTheme {

    private PreviewTheme() {
    }

    public static loader.ImageLoader current() {
        return PreviewConfig.getDefault();
    }
}
