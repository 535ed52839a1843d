package serviceimpl;

import app.ui2.LoadingDialogManager;
import service.LoadingService;

/**
 * Makes the app's LoadingService on top of LoadingDialogManager (which must also be registered
 * as the Application's ActivityLifecycleCallbacks so it knows the current activity).
 */
public final class LoadingServiceFactory {

    private LoadingServiceFactory() {
    }

    public static LoadingService create() {
        return new LoadingService() {
            @Override
            public void show() {
                LoadingDialogManager.getInstance().show();
            }

            @Override
            public void hide() {
                LoadingDialogManager.getInstance().hide();
            }
        };
    }
}
