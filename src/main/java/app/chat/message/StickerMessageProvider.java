/*
 * Parses custom IM messages of type 1000020 into sticker items and draws them as bare images with
 * view type 100011. parseStickerMessage reads the name, image, height and width from the UTF-8
 * JSON payload. Each full bind inflates a new sticker view sized from those dimensions and hides
 * the chat bubble, while partial binds leave the item as it was.
 */
package app.chat.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lingxinapp.live.R;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMStickerNotify;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.SizeFitter;

import json.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class StickerMessageProvider extends BaseMessageProvider<StickerMessageBean, StickerViewHolder> {

    public static StickerMessageProvider instance;

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static StickerMessageProvider getInstance() {
        if (instance == null) {
            instance = new StickerMessageProvider();
        }
        return instance;
    }

    @Override
    public int getViewType() {
        return 100011;
    }

    @Override
    public List<Integer> getSupportedTypes() {
        return Collections.singletonList(1000020);
    }

    @Override
    public boolean bindItem(StickerViewHolder holder, StickerMessageBean item, int position, List<Object> payloads) {
        // A non-empty payload list means a partial update, which changes nothing here.
        if (!payloads.isEmpty()) {
            return true;
        }
        holder.setContentView(createStickerView(holder, item));
        // The sticker stands alone, so the bubble is hidden.
        holder.setBubbleVisible(false);
        return true;
    }

    @Override
    public StickerViewHolder createHolder(ViewGroup parent) {
        return new StickerViewHolder(createItemView(parent));
    }

    public final View createStickerView(StickerViewHolder holder, StickerMessageBean item)  {
        View v = View.inflate(holder.itemView.getContext(), R.layout.app_message_adapter_sticker_item, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView sticker = v.findViewById(R.id.iv_sticker);
        // Passes height before width, plus 40 and 120. The result is read back with width at index
        // 0 and height at index 1, both in dp.
        float[] size = SizeFitter.fitSize(item.getHeight(), item.getWidth(), 40, 120);
        ViewGroup.LayoutParams params = sticker.getLayoutParams();
        // Each dp value is converted to pixels and written onto the sticker's existing layout
        // params.
        params.height = DensityUtils.dpToPxApp(size[1]);
        params.width = DensityUtils.dpToPxApp(size[0]);
        sticker.setLayoutParams(params);
        // The image is loaded only after the view has been resized.
        ImageLoader.getInstance().loadImageFillSized(holder.itemView.getContext(), item.getImage(), sticker, 0, null);
        sticker.setOnClickListener(view -> onStickerClicked(view));
        return v;
    }

    private void onStickerClicked(View view) {
    }

    @Override
    public StickerMessageBean parseMessage(V2TIMMessage msg) {
        return parseStickerMessage(msg);
    }

    public final StickerMessageBean parseStickerMessage(V2TIMMessage msg) {
        JsonParser gson = new JsonParser();
        // The payload must carry all four fields; their values go into the bean unchanged.
        MoLiaoIMStickerNotify notify = gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMStickerNotify.class);
        return new StickerMessageBean(notify.getData().getName(), notify.getData().getImage(), notify.getData().getHeight(), notify.getData().getWidth());
    }

}
