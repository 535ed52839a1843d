/*
 * The constructor parses the content as HTML and swaps every URLSpan for a ClickableSpan that
 * sends its URL and link text to handle. handle sorts links by scheme. dispatch maps app actions
 * to listener calls in three steps: first the actions that need no id, then checking the id query
 * parameter, then the actions that take an id.
 */
package text;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a notice text (HTML as the server sends it, plain text otherwise) in a TextView and makes
 * its links clickable. http(s) links open as web pages (openLink, the link text as name); links
 * of the app scheme ("app://ACTION?id=..&text=..") call the matching ActionListener method; any
 * other link is passed on as text (onTextLinkClick), an empty one as onPlainLinkClick.
 */
public class TextLinkifier {

    /** What a tapped link of a notice asks the screen to do. */
    public interface ActionListener {
        void openMyInfo();

        void openMessages();

        void openVisitors();

        void openFans();

        void openFollowers();

        void openWallet();

        void openGifts();

        void openSpecial();

        void openRules();

        void openSearch();

        void openFeedback();

        void openHelp();

        void openSettings();

        void openAbout();

        void openBlacklist();

        void openRecharge();

        void openNotifySettings();

        void onPlainLinkClick();

        void onTextLinkClick(String text);

        void onIdLinkClick(long id);

        void onEditSignClick();

        void openLink(String name, String url);

        void openChatWithUser(long uid);

        void openReport(long uid);

        void openProfile(long uid);

        void onFamilyApply(long familyId);

        void onFamilyInvite(long familyId);

        void onTabSelected(int tab);

        /** A link with an action this version does not know. */
        void onIgnored();

        /** An app link without an action. */
        void onIgnoredAction();

        /** Called after every handled link. */
        void onHandled();

        /** An app link whose id is missing or not a number. */
        void onEventIgnored(long eventId, String action);
    }

    public static final String APP_SCHEME = "app";

    public final TextView textView;
    public final ActionListener listener;

    public TextLinkifier(TextView textView, String content, ActionListener listener) {
        this.textView = textView;
        this.listener = listener;
        // Null content gives an empty text with no links.
        String source = content == null ? "" : content;
        // The pre-N call is the only one available on older releases; FROM_HTML_MODE_LEGACY keeps
        // the same paragraph handling.
        Spanned html = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(source);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        // The span array is a snapshot, so removing and adding spans inside the loop does not
        // disturb the iteration.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            final String url = span.getURL();
            final String name = text.subSequence(start, end).toString();
            // The new span keeps the old start, end and flags, so the link keeps its position and
            // any link styling.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    handle(url, name);
                }
            }, start, end, flags);
        }
        textView.setText(text);
        // The movement method is what delivers taps to ClickableSpans. Text without links keeps
        // the TextView's default behaviour.
        if (spans.length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public final void handle(String url, String name) {
        if (url == null || url.trim().isEmpty()) {
            listener.onPlainLinkClick();
            listener.onHandled();
            return;
        }
        // The URL is trimmed only for parsing; openLink and onTextLinkClick receive the raw
        // string.
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            listener.openLink(name, url);
        } else if (APP_SCHEME.equalsIgnoreCase(scheme)) {
            String action = uri.getHost();
            if (action == null || action.isEmpty()) {
                // This path and the ignored paths of dispatch return early, so onHandled is not
                // called for them.
                listener.onIgnoredAction();
                return;
            }
            if (!dispatch(action, uri)) {
                return;
            }
        } else {
            listener.onTextLinkClick(url);
        }
        listener.onHandled();
    }

    /** Runs the action of an app link; false when it was ignored. */
    private boolean dispatch(String action, Uri uri) {
        switch (action) {
            case "myInfo": listener.openMyInfo(); return true;
            case "messages": listener.openMessages(); return true;
            case "visitors": listener.openVisitors(); return true;
            case "fans": listener.openFans(); return true;
            case "followers": listener.openFollowers(); return true;
            case "wallet": listener.openWallet(); return true;
            case "gifts": listener.openGifts(); return true;
            case "special": listener.openSpecial(); return true;
            case "rules": listener.openRules(); return true;
            case "search": listener.openSearch(); return true;
            case "feedback": listener.openFeedback(); return true;
            case "help": listener.openHelp(); return true;
            case "settings": listener.openSettings(); return true;
            case "about": listener.openAbout(); return true;
            case "blacklist": listener.openBlacklist(); return true;
            case "recharge": listener.openRecharge(); return true;
            case "notifySettings": listener.openNotifySettings(); return true;
            case "editSign": listener.onEditSignClick(); return true;
            // A link without a text parameter passes null to onTextLinkClick.
            case "text": listener.onTextLinkClick(uri.getQueryParameter("text")); return true;
            default: break;
        }
        // Reached only for actions that need an id. Parsing happens once here, so every id action
        // below shares the same check.
        Long id = parseId(uri.getQueryParameter("id"));
        switch (action) {
            case "id": case "chat": case "report": case "profile": case "familyApply": case "familyInvite": case "tab":
                if (id == null) {
                    // A missing or non-numeric id is reported with -1 in place of an event id.
                    listener.onEventIgnored(-1L, action);
                    return false;
                }
                break;
            default:
                listener.onIgnored();
                return false;
        }
        switch (action) {
            case "id": listener.onIdLinkClick(id); break;
            case "chat": listener.openChatWithUser(id); break;
            case "report": listener.openReport(id); break;
            case "profile": listener.openProfile(id); break;
            case "familyApply": listener.onFamilyApply(id); break;
            case "familyInvite": listener.onFamilyInvite(id); break;
            // Only "tab" can reach the default branch, and the id is narrowed to an int.
            default: listener.onTabSelected(id.intValue()); break;
        }
        return true;
    }

    /**
     * Parsing trims first, so " 42 " gives 42, while "4x" or "" give null.
     */
    private static Long parseId(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
