/*
 * Base for a render job that feeds a source's size and contrast into handler.engine and lazily
 * builds one RenderLayer. setHandler must come before bindSource or obtainLayer, since both use
 * handler.engine; subclasses supply createLayer and may override onUpdate.
 */
package render;

import rendering.RenderLayer;
import rendering.RenderOptions;
import rendering.RenderSource;

import renderer.RenderHandler;

public abstract class RenderTask {

    public interface Listener {

    }

    public RenderHandler handler;
    public float ratio;
    public float gamma;
    public RenderSource source;
    public RenderOptions options;
    public RenderLayer cachedLayer;
    public int width;
    public int height;
    public Listener listener;

    public abstract RenderLayer createLayer();

    public void onUpdate() {
        // nothing by default
    }

    public void refresh() {
        onUpdate();
    }

    /**
     * 绑定新的源，并据此刷新尺寸等参数
     */
    public RenderTask bindSource(RenderSource source) {
        this.source = source;
        this.width = source.getWidth();
        this.height = source.getHeight();
        this.gamma = source.getGamma();
        this.ratio = source.getRatio();
        // Contrast is derived from the gamma just read, so the source fields must be set first.
        handler.engine.updateSize(width, height, computeContrast());
        handler.engine.commit();
        return this;
    }

    public RenderTask setOptions(RenderOptions options) {
        this.options = options;
        return this;
    }

    public RenderOptions getOptions() {
        return options;
    }

    public RenderSource getSource() {
        return source;
    }


    public float computeContrast() {
        // Example: gamma 2.6 gives about 1/2.0 = 0.5; gamma 0.6 divides by zero and yields
        // Infinity in float math.
        return 1.0f / (gamma - 0.6f);
    }

    public RenderTask setHandler(RenderHandler handler) {
        this.handler = handler;
        return this;
    }

    public RenderLayer obtainLayer() {
        // Built once: nothing here clears cachedLayer, so a later bindSource reuses the same
        // layer.
        if (cachedLayer != null) {
            return cachedLayer;
        }
        handler.engine.prepare();
        cachedLayer = createLayer();
        // onUpdate runs between prepare and commit only on the first build; refresh calls it
        // without them.
        onUpdate();
        handler.engine.commit();
        return cachedLayer;
    }

    public RenderTask setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

}
