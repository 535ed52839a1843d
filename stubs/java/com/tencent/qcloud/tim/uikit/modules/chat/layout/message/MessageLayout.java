package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.previewlibrary.GPreviewBuilder;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat.holder.ChatViewHolder;
import app.chat.message.BaseMessageProvider;
import app.chat.message.MessageProviders;
import app.chat.message.TextUtil;
import app.media.ImageLoader;
import app.message.FamilyChatItem;
import app.preview.PreviewItem;
import chat.imagepreview.ImageMessageFragment;
import messages.MessageListAdapter;

/**
 * Stand-in for the legacy TUIKit's MessageLayout (com.tencent.qcloud.tim.uikit, not served): the
 * message list, a RecyclerView. Unless the screen sets its own adapter, an item whose view type has
 * a registered message provider (app.chat.message.MessageProviders) is drawn by that provider, and
 * every other item is shown as a line of text (sender and content; an image message: sender and
 * the picture, loaded by the app's ImageLoader). Item events of the text rows go
 * to the d_2 listener: a = long press, b = sender tapped, c = a failed message tapped (resend),
 * d = message tapped; a tapped image message opens the chat's pictures instead (the app's chat
 * image viewer, PhotoViewCustomActivity with an ImageMessageFragment page per image message). A
 * URL in a text message shows as a link; its tap goes to the chat screen's callback for it (the
 * group chats' TextUtil.ChatMessageListener.onUrlClick, the private chat's
 * MessageListAdapter.ChatListener.onURLClick).
 * p = the item's pop menu (copy, delete).
 */
public class MessageLayout extends RecyclerView {
    public interface d_2 {
        void a(View view, int position, FamilyChatItem message);

        void b(View view, int position, FamilyChatItem message);

        void c(View view, int position, FamilyChatItem message);

        void d(View view, int position, FamilyChatItem message);
    }

    private final List<FamilyChatItem> items = new ArrayList<>();
    private d_2 onItemClickListener;
    private final TextAdapter defaultAdapter = new TextAdapter();

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setAdapter(defaultAdapter);
    }

    public void setOnItemClickListener(d_2 listener) {
        this.onItemClickListener = listener;
    }

    public d_2 getOnItemClickListener() {
        return onItemClickListener;
    }

    /** The list shown; ChatLayout keeps it. */
    public void setItemsFrom(List<FamilyChatItem> list) {
        items.clear();
        items.addAll(list);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (!items.isEmpty()) {
            scrollToPosition(items.size() - 1);
        }
    }

    public void itemChangedAt(int position, int payload) {
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position, payload);
        }
    }

    /** Shows the pop menu of the item at position: copy its text (a text message), or delete it from the list. */
    public void p(int position, FamilyChatItem item, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (item.getMessage() != null && item.getMessage().getTextElem() != null) {
            menu.getMenu().add(0, 1, 0, android.R.string.copy);
        }
        menu.getMenu().add(0, 2, 1, "Delete");
        menu.setOnMenuItemClickListener(m -> {
            if (m.getItemId() == 1) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("message", TextAdapter.contentOf(item)));
                }
            } else {
                for (android.view.ViewParent v = getParent(); v != null; v = v.getParent()) {
                    if (v instanceof com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) {
                        ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) v).deleteMessage(item);
                        break;
                    }
                }
            }
            return true;
        });
        menu.show();
    }

    /** Opens the pictures of the list's image messages at tapped's; a page finds its image by message id. */
    private void showImages(FamilyChatItem tapped) {
        ArrayList<PreviewItem> images = new ArrayList<>();
        int index = 0;
        for (FamilyChatItem item : items) {
            if (item.getMessage() != null && item.getMessage().getImageElem() != null) {
                if (item == tapped) {
                    index = images.size();
                }
                PreviewItem image = new PreviewItem();
                image.setUrl(item.getMessage().getMsgID());
                images.add(image);
            }
        }
        GPreviewBuilder.from(getContext()).k(PhotoViewCustomActivity.class).setData(images).i(ImageMessageFragment.class)
                .d(index).h(true).f(true).g(false).j(PhotoViewCustomActivity.MessageImageLoader.getInstance());
    }

    private final class TextAdapter extends Adapter<ViewHolder> {
        /** The view type of an image message's row. */
        static final int IMAGE_ROW = -1;

        @Override
        public int getItemViewType(int position) {
            if (isImage(items.get(position))) {
                return IMAGE_ROW;
            }
            int viewType = items.get(position).getViewType();
            return viewType != 0 && MessageProviders.get(viewType) != null ? viewType : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseMessageProvider<?, ?> provider = viewType == 0 ? null : MessageProviders.get(viewType);
            if (provider != null) {
                return provider.createHolder(parent);
            }
            TextView view = new TextView(parent.getContext());
            view.setPadding(24, 12, 24, 12);
            if (viewType == IMAGE_ROW) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.addView(view);
                ImageView picture = new ImageView(parent.getContext());
                int size = (int) (120 * parent.getResources().getDisplayMetrics().density);
                picture.setAdjustViewBounds(true);
                picture.setMaxWidth(size);
                picture.setMaxHeight(size);
                row.addView(picture);
                return new ViewHolder(row) {
                };
            }
            return new ViewHolder(view) {
            };
        }

        /** A provider's row is bound by its provider, with the payloads of a partial update. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            BaseMessageProvider provider = holder.getItemViewType() == 0 ? null : MessageProviders.get(holder.getItemViewType());
            if (provider != null && holder instanceof ChatViewHolder) {
                provider.bindItem((ChatViewHolder) holder, items.get(position), position, payloads);
                return;
            }
            onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FamilyChatItem item = items.get(position);
            boolean image = holder.getItemViewType() == IMAGE_ROW;
            if (!image && !(holder.itemView instanceof TextView)) {
                // A provider's row whose provider has left since the row was made.
                return;
            }
            View view = holder.itemView;
            TextView text = image ? (TextView) ((LinearLayout) view).getChildAt(0) : (TextView) view;
            text.setText((item.isSelf() ? "me" : String.valueOf(item.getFromUser())) + ": " + (image ? "" : contentOf(item))
                    + (item.getStatus() == FamilyChatItem.MSG_STATUS_SEND_FAIL ? " (!)" : ""));
            if (!image && item.getMessage() != null && item.getMessage().getTextElem() != null) {
                linkUrls(text);
            }
            if (image) {
                ImageLoader.getInstance().loadImage(view.getContext(), urlOf(item), (ImageView) ((LinearLayout) view).getChildAt(1), 0, null);
            }
            view.setOnClickListener(v -> {
                if (item.getStatus() != FamilyChatItem.MSG_STATUS_SEND_FAIL && isImage(item)) {
                    showImages(item);
                    return;
                }
                if (onItemClickListener == null) {
                    return;
                }
                int pos = holder.getAdapterPosition();
                if (item.getStatus() == FamilyChatItem.MSG_STATUS_SEND_FAIL) {
                    onItemClickListener.c(v, pos, item);
                } else {
                    onItemClickListener.d(v, pos, item);
                }
            });
            view.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.a(v, holder.getAdapterPosition(), item);
                }
                return true;
            });
        }

        /** Each URL of a text row shows as a link, whose tap goes to the chat screen's own callback for it. */
        void linkUrls(TextView text) {
            SpannableString shown = new SpannableString(text.getText());
            if (!Linkify.addLinks(shown, Linkify.WEB_URLS)) {
                return;
            }
            for (URLSpan link : shown.getSpans(0, shown.length(), URLSpan.class)) {
                shown.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (getContext() instanceof TextUtil.ChatMessageListener) {
                            ((TextUtil.ChatMessageListener) getContext()).onUrlClick(link.getURL());
                        } else if (getContext() instanceof MessageListAdapter.ChatListener) {
                            ((MessageListAdapter.ChatListener) getContext()).onURLClick(link.getURL());
                        }
                    }
                }, shown.getSpanStart(link), shown.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                shown.removeSpan(link);
            }
            text.setText(shown);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        boolean isImage(FamilyChatItem item) {
            return item.getMessage() != null && item.getMessage().getImageElem() != null;
        }

        /** Where the picture of an image message is kept: its thumbnail, once it is uploaded. */
        String urlOf(FamilyChatItem item) {
            String url = null;
            for (V2TIMImageElem.V2TIMImage size : item.getMessage().getImageElem().getImageList()) {
                if (url == null || size.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                    url = size.getUrl();
                }
            }
            return url;
        }

        static String contentOf(FamilyChatItem item) {
            if (item.getMessage() != null && item.getMessage().getTextElem() != null) {
                return item.getMessage().getTextElem().getText();
            }
            if (item.getMessage() != null && item.getMessage().getCustomElem() != null
                    && item.getMessage().getCustomElem().getData() != null) {
                return new String(item.getMessage().getCustomElem().getData(), java.nio.charset.StandardCharsets.UTF_8);
            }
            return item.getExtra() != null ? String.valueOf(item.getExtra()) : item.toString();
        }
    }
}
