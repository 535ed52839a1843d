package upload;

import java.io.File;
import java.net.URLConnection;

/**
 * A local file to upload. Its content type is guessed from the file name.
 */
public class UploadFile {
    private final String path;

    public UploadFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return new File(path);
    }

    public String getFileName() {
        return getFile().getName();
    }

    /** The MIME type for the file name, application/octet-stream when unknown. */
    public String getContentType() {
        String type = URLConnection.guessContentTypeFromName(getFileName());
        if (type == null) {
            String name = getFileName().toLowerCase(java.util.Locale.ROOT);
            if (name.endsWith(".webp")) {
                type = "image/webp";
            } else if (name.endsWith(".mp4")) {
                type = "video/mp4";
            } else if (name.endsWith(".aac") || name.endsWith(".m4a")) {
                type = "audio/aac";
            } else if (name.endsWith(".mp3")) {
                type = "audio/mpeg";
            } else {
                type = "application/octet-stream";
            }
        }
        return type;
    }

    /** The business the upload belongs to, sent with the upload address request. */
    public String getBiz() {
        return "file";
    }
}
