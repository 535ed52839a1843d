package listener;

/**
 * Follows a VerificationCodeEditText: every change of the code, and the moment all its boxes are
 * filled.
 */
public interface OnVerificationCodeChangedListener {
    void onCodeChanged(CharSequence s, int start, int before, int count);

    void onInputCompleted(CharSequence s);
}
