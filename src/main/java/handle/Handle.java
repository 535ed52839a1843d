package handle;

import android.os.Build;
import android.text.Html;

/**
 * A text document opened by io.Opener (loader.HandleLoader): the source markup and the base
 * address its relative links refer to. toCharSequence gives the styled text for a TextView
 * (HTML tags become spans; plain text stays as it is).
 */
public class Handle {
    public final String source;
    public final String baseUri;

    public Handle(String source, String baseUri) {
        this.source = source == null ? "" : source;
        this.baseUri = baseUri == null ? "" : baseUri;
    }

    public String getSource() {
        return source;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public CharSequence toCharSequence() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}
