package tip;

import java.util.HashMap;

import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The tip line of the square (world chat) entry on the message page: the latest square message,
 * fetched from the server and handed to the screen that listens.
 */
public final class MessageTipManager {

    /** The message page, told when the tip changes. */
    public interface SquareTipListener {
        void updateSquareTip(CharSequence tip);
    }

    private static final MessageTipManager INSTANCE = new MessageTipManager();

    private volatile CharSequence squareTip;
    private volatile SquareTipListener listener;

    private MessageTipManager() {
    }

    public static MessageTipManager getInstance() {
        return INSTANCE;
    }

    /** The tip last fetched; null before the first fetch. */
    public CharSequence getSquareTip() {
        return squareTip;
    }

    public void setListener(SquareTipListener listener) {
        this.listener = listener;
    }

    public void setSquareTip(CharSequence tip) {
        squareTip = tip;
        SquareTipListener current = listener;
        if (current != null) {
            current.updateSquareTip(tip);
        }
    }

    public Single<String> fetchSquareTip() {
        return HttpClient.getInstance().request("/api/im/square/tip").params(new HashMap<>())
                .asBean(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::setSquareTip);
    }
}
