package app.url;

/**
 * Turns a stored media path (relative to the file server, or already a full URL) into the address
 * a player can open. The greeting audio list plays its clips through it.
 */
public interface MediaUrlResolver {

    String resolve(String path);
}
