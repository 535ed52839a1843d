package event;

/**
 * Posted when the device security token is available to report to the server.
 */
public class ReportSecurityTokenEvent {
    public final String token;

    public ReportSecurityTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
