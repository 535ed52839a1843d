package upload;

/**
 * A local image (or video, by its media type) to upload.
 */
public class UploadImage extends UploadFile {
    private final int type;

    public UploadImage(String path, int type) {
        super(path);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getBiz() {
        return "image";
    }
}
