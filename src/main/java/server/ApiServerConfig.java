package server;

/**
 * Holds the address of the API server. Relative request paths are resolved against it; it is set
 * from the server config (DataBean.apiServer) during startup.
 */
public class ApiServerConfig {
    private static volatile ApiServerConfig instance;

    private volatile String apiServer;

    public static ApiServerConfig getInstance() {
        if (instance == null) {
            synchronized (ApiServerConfig.class) {
                if (instance == null) {
                    instance = new ApiServerConfig();
                }
            }
        }
        return instance;
    }

    public String getApiServer() {
        return apiServer;
    }

    /** A null or empty value keeps the address set before. */
    public void setApiServer(String apiServer) {
        if (apiServer == null || apiServer.isEmpty()) {
            return;
        }
        this.apiServer = apiServer;
    }

    /** Joins a relative path to the server address; absolute URLs are returned unchanged. */
    public String resolve(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = apiServer;
        if (base == null || base.isEmpty()) {
            throw new IllegalStateException("API server is not configured, cannot request " + path);
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
