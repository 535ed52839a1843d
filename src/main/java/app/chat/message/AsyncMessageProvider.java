package app.chat.message;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Collections;
import java.util.List;

import app.chat.holder.ChatViewHolder;

/**
 * A message provider whose items are not parsed from IM messages: the provider builds each item
 * itself from origin data (O), hands it out at once and fills it in when its loads finish (a user
 * card from a (userId, roomId) pair). Its rows are drawn like any provider's, under the names its
 * subclasses use: getItemType is the row view type, convert binds, onCreateViewHolder creates the
 * holder over the row from inflateItemView.
 *
 * @param <T>  the item
 * @param <VH> the row holder
 * @param <O>  the origin data an item is built from
 */
public abstract class AsyncMessageProvider<T, VH extends ChatViewHolder, O> extends BaseMessageProvider<T, VH> {

    /** The list view type of the rows this provider binds. */
    public abstract int getItemType();

    /**
     * Binds item to holder. A non-empty payloads list asks for a partial update.
     *
     * @return true when the row was bound
     */
    public abstract boolean convert(VH holder, T item, int position, List<Object> payloads);

    public abstract VH onCreateViewHolder(ViewGroup parent);

    @Override
    public final int getViewType() {
        return getItemType();
    }

    @Override
    public final boolean bindItem(VH holder, T item, int position, List<Object> payloads) {
        return convert(holder, item, position, payloads);
    }

    @Override
    public final VH createHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    /** The row a holder wraps (see BaseMessageProvider.createItemView). */
    public ViewGroup inflateItemView(ViewGroup parent) {
        return createItemView(parent);
    }

    /** Items of this provider are built from origin data, so it reads no custom message type. */
    @Override
    public final List<Integer> getSupportedTypes() {
        return Collections.emptyList();
    }

    /** No IM message is turned into an item of this provider (see getSupportedTypes). */
    @Override
    public final T parseMessage(V2TIMMessage msg) {
        return null;
    }

    /**
     * Ends the provider's part in the chat list: it is taken out of the registered providers, so
     * the list no longer draws its rows. Subclasses also cancel the loads still running.
     */
    public void release() {
        MessageProviders.unregister(this);
    }
}
