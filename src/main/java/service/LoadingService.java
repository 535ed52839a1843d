package service;

/**
 * The blocking "loading" dialog over the current activity; show/hide calls nest (the dialog goes
 * once every show has been matched by a hide). Registered in app.locator.ServiceLocator
 * (implementation: serviceimpl.LoadingServiceFactory.create(), backed by
 * app.ui2.LoadingDialogManager).
 */
public interface LoadingService {

    void show();

    void hide();
}
