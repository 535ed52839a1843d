package serviceimpl;

import app.service.UrlResolver;

/**
 * Makes the app's UrlResolver: stored media paths resolved against the file server (FileServerUrls).
 */
public final class UrlResolverFactory {

    private UrlResolverFactory() {
    }

    public static UrlResolver create() {
        return new FileServerUrls();
    }
}
