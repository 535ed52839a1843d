package app.service;

/**
 * Turns a stored media path (relative to the file server, or already a full URL) into the address
 * to fetch it from. ResourceLoader resolves animation item URLs through it.
 */
public interface UrlResolver {

    String resolve(String path);
}
