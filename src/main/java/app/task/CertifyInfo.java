package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class CertifyInfo {
    public CertifyItem certifyItem;
    public CertifyItem realPersonItem;

    public CertifyItem getCertifyItem() {
        return certifyItem;
    }

    public CertifyItem getRealPersonItem() {
        return realPersonItem;
    }

    public static class CertifyItem {
        public String text;

        public String getText() {
            return text;
        }
    }
}
