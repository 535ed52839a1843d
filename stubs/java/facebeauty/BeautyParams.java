package facebeauty;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the beauty parameters of FaceUnity's UI module (com.faceunity:nama, native and not
 * served). It records the preset and which beauty modules are switched on; apply() hands the
 * current set to the FaceUnityView it is bound to, which shows it.
 */
public class BeautyParams {
    public interface Listener {
        void onApply(BeautyParams params);
    }

    private final int preset;
    private final List<Integer> modules = new ArrayList<>();
    private Listener listener;

    public BeautyParams(int preset) {
        this.preset = preset;
    }

    public int getPreset() {
        return preset;
    }

    public void enableModule(int module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public List<Integer> getEnabledModules() {
        return new ArrayList<>(modules);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void apply() {
        if (listener != null) {
            listener.onApply(this);
        }
    }
}
