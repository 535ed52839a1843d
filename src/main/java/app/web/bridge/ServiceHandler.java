/*
 * Bridge action behind the toService call: handle chains through HandlerInvoker to execute, which
 * opens the customer-service chat via JsBridge.runClearCache.
 */
package app.web.bridge;

/**
 * JS Bridge Handler：跳转到客服
 */
public final class ServiceHandler implements JsBridge.BridgeAction
{
    @Override
    public final void execute(JsBridge.BridgeCallback<Object> resultPasser)
    {
        JsBridge.runClearCache(resultPasser);
    }

    @Override
    public void handle(Void params, JsBridge.BridgeCallback<Object> resultPasser)
    {
        // params must be null to pass the Void cast in HandlerInvoker.
        HandlerInvoker.invokeWithValue(this, params, resultPasser);
    }

    @Override
    public void executeWithArg(Void params, JsBridge.BridgeCallback<Object> resultPasser)
    {
        HandlerInvoker.invokeWithoutValue(this, params, resultPasser);
    }
}
