package serviceimpl;

import app.url.MediaUrlResolver;

/**
 * Makes the app's MediaUrlResolver: stored media paths resolved against the file server (FileServerUrls).
 */
public final class MediaUrlResolverFactory {

    private MediaUrlResolverFactory() {
    }

    public static MediaUrlResolver create() {
        return new FileServerUrls();
    }
}
