package app.im.callbacks;

public interface TransferCallback {
    /**
     * The total is an int byte count, so it tops out near 2 GiB.
     */
    void onStart(int totalBytes);

    void onProgress(int progress);

    void onSuccess(String result);

    void onFailure(Throwable throwable);

    void onCancel(String message);

    /** Tells the user the string resource {@code resId}; the same report as onProgress. */
    default void showToast(int resId) {
        onProgress(resId);
    }
}
