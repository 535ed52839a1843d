package io.agora.capture.framework.modules.processors;

/**
 * Stand-in for IPreprocessor of Agora's capture framework module (a demo module, not part of the
 * SDK and not served). The app's AbstractVideoPreprocessor implements it and declares every method
 * it needs itself, so the type carries no members of its own.
 */
public interface IPreprocessor {
}
