/*
 * Bridge action behind the getToken call: handle chains through HandlerInvoker to execute, which
 * reports the UserManager token, possibly null.
 */
package app.web.bridge;

/**
 * JS Bridge Handler：获取用户Token
 */
public final class TokenHandler implements JsBridge.BridgeAction
{
    @Override
    public final void execute(JsBridge.BridgeCallback<Object> resultPasser)
    {
        JsBridge.deliverToken(resultPasser);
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
