/*
 * Stand-in for the app's backend server: command-line start. Port from the system property
 * stub.server.port, else the environment variable STUB_SERVER_PORT, else 18080.
 */
package stubserver;

public final class Main {
    public static void main(String[] args) throws Exception {
        String port = System.getProperty("stub.server.port");
        if (port == null || port.isBlank()) {
            port = System.getenv("STUB_SERVER_PORT");
        }
        StubServer.start(port == null || port.isBlank() ? 18080 : Integer.parseInt(port.trim()));
    }
}
