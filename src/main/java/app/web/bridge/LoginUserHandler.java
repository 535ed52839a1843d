/*
 * Bridge action behind the getLoginUser call: handle chains through HandlerInvoker to execute,
 * which has JsBridge build the user JSON and report it.
 */
package app.web.bridge;

/**
 * JS Bridge Handler：获取登录用户信息
 */
public final class LoginUserHandler implements JsBridge.BridgeAction
{
    @Override
    public final void execute(JsBridge.BridgeCallback<Object> resultPasser)
    {
        JsBridge.deliverLoginUser(resultPasser);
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
