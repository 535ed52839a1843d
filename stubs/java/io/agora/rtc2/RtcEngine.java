package io.agora.rtc2;

/**
 * Stand-in for Agora RTC 4.x's RtcEngine (io.agora.rtc:full-sdk; the engine is native). The app
 * only holds a reference to it (AbstractVideoPreprocessor.setRtcEngine), so only the type exists.
 */
public abstract class RtcEngine {
}
