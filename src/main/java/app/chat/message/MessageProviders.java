package app.chat.message;

import android.util.SparseArray;

import com.tencent.imsdk.v2.V2TIMMessage;

import app.family.ui.MessageTypeResolver;

/**
 * The message providers the chat list draws its rows with, by row view type: a row whose item
 * carries the view type of a registered provider is created and bound by that provider; other rows
 * are drawn by the list itself, and a custom message whose type a registered provider reads is
 * shown as that provider's item. A chat screen registers the providers of the items it shows; a
 * provider leaves when it is released.
 */
public final class MessageProviders {

    private static final SparseArray<BaseMessageProvider<?, ?>> providers = new SparseArray<>();

    private MessageProviders() {
    }

    /** Registers provider for its view type, replacing any provider registered for that type. */
    public static synchronized void register(BaseMessageProvider<?, ?> provider) {
        providers.put(provider.getViewType(), provider);
    }

    /** Takes provider out; a different provider registered for the same view type stays. */
    public static synchronized void unregister(BaseMessageProvider<?, ?> provider) {
        int viewType = provider.getViewType();
        if (providers.get(viewType) == provider) {
            providers.remove(viewType);
        }
    }

    /**
     * The registered provider that parses the custom message type of msg (its payload's type), or
     * null when none does.
     */
    public static synchronized BaseMessageProvider<?, ?> forMessage(V2TIMMessage msg) {
        int type = MessageTypeResolver.getInstance().getType(msg);
        for (int i = 0; type != 0 && i < providers.size(); i++) {
            if (providers.valueAt(i).supports(type)) {
                return providers.valueAt(i);
            }
        }
        return null;
    }

    /** The provider that draws rows of viewType, or null when none is registered. */
    public static synchronized BaseMessageProvider<?, ?> get(int viewType) {
        return providers.get(viewType);
    }
}
