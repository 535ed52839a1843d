package banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import album.AlbumItem;
import app.media.ImageLoader;

/**
 * The pages of the user home page's top banner: the user's cover video (type 3, its first frame
 * with a play mark), portrait and photos, each filling the banner. Taps reach the banner's
 * OnBannerListener (setOnBannerListener).
 */
public class AlbumBannerAdapter extends BannerAdapter<AlbumItem, AlbumBannerAdapter.PageHolder> {
    public static final int TYPE_VIDEO = 3;

    /** One banner page: the picture and, for a video, the play mark over it. */
    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView playMark;

        public PageHolder(@NonNull FrameLayout page, ImageView image, ImageView playMark) {
            super(page);
            this.image = image;
            this.playMark = playMark;
        }
    }

    public AlbumBannerAdapter(List<AlbumItem> items) {
        super(items);
    }

    @Override
    public PageHolder onCreateHolder(ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView playMark = new ImageView(parent.getContext());
        playMark.setImageResource(android.R.drawable.ic_media_play);
        page.addView(playMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new PageHolder(page, image, playMark);
    }

    @Override
    public void onBindView(PageHolder holder, AlbumItem data, int position, int size) {
        if (data.getType() == TYPE_VIDEO) {
            holder.playMark.setVisibility(android.view.View.VISIBLE);
            ImageLoader.getInstance().loadVideoFrame(holder.itemView.getContext(), data.getUrl(), holder.image, 0, null);
        } else {
            holder.playMark.setVisibility(android.view.View.GONE);
            ImageLoader.getInstance().loadImage(holder.itemView.getContext(), data.getUrl(), holder.image, 0, null);
        }
    }

    /** The pages shown (cover video, portrait, photos), in banner order; preview positions index it. */
    public List<AlbumItem> getItems() {
        return mDatas;
    }
}
