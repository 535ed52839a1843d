/*
 * Bridge action behind the toFeedback call: handle goes through HandlerInvoker to executeWithArg
 * and then execute, which opens the feedback screen via JsBridge.deliverLogout and reports a null
 * result.
 */
package app.web.bridge;

/**
 * JS Bridge Handler：跳转到反馈页面
 */
public final class FeedbackHandler implements JsBridge.BridgeAction
{
    @Override
    public final void execute(JsBridge.BridgeCallback<Object> resultPasser)
    {
        // 跳转到用户反馈界面
        JsBridge.deliverLogout(resultPasser);
    }

    @Override
    public void handle(Void params, JsBridge.BridgeCallback<Object> resultPasser)
    {
        HandlerInvoker.invokeWithValue(this, params, resultPasser);
    }

    @Override
    public void executeWithArg(Void params, JsBridge.BridgeCallback<Object> resultPasser)
    {
        HandlerInvoker.invokeWithoutValue(this, params, resultPasser);
    }
}
