package floatvideo;

/**
 * Told when a floating call window closes because the call has ended.
 */
public interface CloseListener {
    void onClose();
}
