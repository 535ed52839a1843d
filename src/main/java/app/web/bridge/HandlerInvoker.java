/*
 * Shared forwarding steps that let each bridge action chain handle to executeWithArg to execute.
 */
package app.web.bridge;

/**
 * BridgeAction 的默认转发逻辑：
 * handle() 转给 executeWithArg()，executeWithArg() 再转给 execute()
 */
public final class HandlerInvoker {
    public static void invokeWithoutValue(JsBridge.BridgeAction action, Void params, JsBridge.BridgeCallback<Object> resultPasser) {
        action.execute(resultPasser);
    }
    /**
     * The Void cast passes only for null, which dispatchCall supplies; any other object would
     * throw ClassCastException.
     */
    public static void invokeWithValue(JsBridge.BridgeAction action, Object params, JsBridge.BridgeCallback<Object> resultPasser) {
        action.executeWithArg((Void) params, resultPasser);
    }
}
