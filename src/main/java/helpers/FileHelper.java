package helpers;

import java.io.File;

/**
 * File checks for the audio helpers.
 */
public final class FileHelper {
    private FileHelper() {
    }

    /** Whether the file is there (null counts as missing). */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }
}
