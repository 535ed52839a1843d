/*
 * Base for Agora capture IPreprocessor plug-ins. Subclasses implement init, reset, release,
 * enabling and VideoProcessorListener registration. The RtcEngine is kept in a public field that
 * setRtcEngine assigns.
 */
package app.video;

import io.agora.capture.framework.modules.processors.IPreprocessor;
import io.agora.rtc2.RtcEngine;

public abstract class AbstractVideoPreprocessor implements IPreprocessor {
    public RtcEngine rtcEngine;

    abstract public void init();
    abstract public void reset();
    abstract public void release();
    abstract public void setEnabled(boolean enabled);
    abstract public void addListener(VideoProcessorListener callback);
    abstract public void removeListener(VideoProcessorListener callback);
    public void setRtcEngine(RtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }
}
