/*
 * Callbacks for when an AbstractVideoPreprocessor is attached or detached.
 */
package app.video;

public interface VideoProcessorListener {
    void attachPreprocessor(AbstractVideoPreprocessor preprocessor);

    void detachPreprocessor(AbstractVideoPreprocessor preprocessor);
}
