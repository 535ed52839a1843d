/*
 * A fragment that shows the backpack gifts in a four-column grid, keeps one picked gift in
 * selected, and asks MallApi to exchange one or all of it. Views are bound once, on the first
 * resume, and every resume reloads the list. The field selected links the row highlight, the label
 * text and the exchange requests. After each reload, the pick is matched again by gift id against
 * the new items. Results, refusals and errors are all reported through the TransferCallback from
 * ServiceLocator.
 */
package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import adapter.BaseAlbumAdapter;
import app.api.mall.MallApi;
import app.base.BaseFragment;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.BackpackItem;
import app.notice.ApiClient;
import app.ui.click.ExchangeGiftClickListener;
import app.ui.click.ExchangeGiftSecondClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * The backpack gifts won from the golden eggs, to be changed into diamonds: pick a gift, then
 * exchange one of it or all of it. The list is read again after each exchange. Layout:
 * R.layout.app_page_exchange_gift (rv_gift, tv_selected, btn_exchange_one, btn_exchange_all;
 * item R.layout.app_item_exchange_gift with iv_gift_icon, tv_gift_name, tv_gift_num).
 */
public class ExchangeGiftPage extends BaseFragment {

    public RecyclerView giftRecycler;
    public TextView selectedText;
    public BaseAlbumAdapter<BackpackItem, BaseViewHolder> adapter;
    public BackpackItem selected;
    /**
     * Guards initViews so the views and listeners are bound only once, because onFragmentResume
     * runs on every return to the page.
     */
    public boolean initialized;

    @Override
    public int getLayoutId() {
        return R.layout.app_page_exchange_gift;
    }

    @Override
    public void onFragmentResume() {
        // The views must exist before loadGifts, because its result calls showGifts, which uses
        // adapter and selectedText.
        if (!initialized) {
            initialized = true;
            initViews();
        }
        super.onFragmentResume();
        loadGifts();
    }

    public final void initViews() {
        giftRecycler = findView(R.id.rv_gift);
        selectedText = findView(R.id.tv_selected);
        adapter = new BaseAlbumAdapter<BackpackItem, BaseViewHolder>(R.layout.app_item_exchange_gift) {
            @Override
            public void convert(BaseViewHolder holder, BackpackItem item) {
                ImageLoader.getInstance().loadThumbnail(requireContext(), item.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), null);
                holder.setText(R.id.tv_gift_name, item.getGift().getName());
                holder.setText(R.id.tv_gift_num, "x" + item.getNum());
                // Compares by identity, so selected must be the very object held in the current
                // list; showGifts ensures this by picking the item from the new list.
                holder.itemView.setSelected(item == selected);
            }
        };
        // The tapped row's item becomes the selection, and the whole grid is redrawn to move the
        // highlight.
        adapter.setOnItemClickListener((a, view, position) -> select(adapter.getItem(position)));
        giftRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        giftRecycler.setAdapter(adapter);
        findView(R.id.btn_exchange_one).setOnClickListener(new ExchangeGiftClickListener(this));
        findView(R.id.btn_exchange_all).setOnClickListener(new ExchangeGiftSecondClickListener(this));
        // Sets the "pick a gift" prompt before any data has arrived.
        select(null);
    }

    public final void loadGifts() {
        // Delivered on the main thread because showGifts touches views. AutoDispose drops the
        // result once the fragment's lifecycle ends, and errors go to TransferCallback.onFailure.
        ApiClient.getInstance().getBackpackList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showGifts, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void showGifts(List<BackpackItem> items) {
        // Finds the fresh item with the selected gift's id; the loop does not break, so the last
        // match wins. For example, with gift id 7 selected at num 5: after exchanging 1, the new
        // id-7 item (num 4) is picked and the label shows 4; after exchanging all 5, id 7 is gone,
        // keep stays null and the prompt returns.
        BackpackItem keep = null;
        for (BackpackItem item : items) {
            if (selected != null && item.getGift().getId() == selected.getGift().getId()) {
                keep = item;
            }
        }
        // The list is replaced before select, so the notify inside select redraws the new items
        // with the new highlight.
        adapter.setList(items);
        select(keep);
    }

    public final void select(BackpackItem item) {
        selected = item;
        selectedText.setText(item == null ? getString(R.string.app_exchange_gift_pick)
                : StringFormatter.format(getString(R.string.app_exchange_gift_selected), item.getGift().getName(), item.getNum()));
        // Redraws every row, because the previously highlighted row must lose its highlight as
        // well.
        adapter.notifyDataSetChanged();
    }

    public final void exchange(int count) {
        // With nothing picked, the user sees the prompt and no request is sent.
        if (selected == null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_exchange_gift_pick);
            return;
        }
        // A count of zero or less sends nothing; this happens when "all" is tapped on a gift whose
        // num is 0.
        if (count <= 0) {
            return;
        }
        MallApi.exchangeBagGift(selected.getGift().getId(), count)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_exchange_gift_success);
                    } else {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(response.getMsg());
                    }
                    // Reloads after both success and refusal, so the counts and the pick follow
                    // the server; the onFailure path does not reload.
                    loadGifts();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** Exchanges one of the chosen gift. */
    public static void handleClick(ExchangeGiftPage page, View view) {
        // Always asks for exactly one, whatever the gift's count.
        page.exchange(1);
    }

    /** Exchanges all of the chosen gift. */
    public static void handleSecondClick(ExchangeGiftPage page, View view) {
        // With no pick this does nothing, while the one-gift button shows the prompt.
        if (page.selected != null) {
            // Uses the count from the last load, which may differ from the server's current count.
            page.exchange(page.selected.getNum());
        }
    }
}
