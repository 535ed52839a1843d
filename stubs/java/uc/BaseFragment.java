package uc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.graphics.drawable.Drawable;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;

import loader.ImageLoadCallback;
import loader.ImageLoader;
import preview.MediaInfo;

/**
 * Stand-in for the preview library's BasePhotoFragment (ZoomPreviewPicture; not served), under the
 * name its subclass CustomImagePhotoFragment uses: one page of GPreviewActivity. It shows the
 * page's image (getPhoto) in photoView through the loader the preview was started with. A
 * subclass layout may hold an ImageView with the id name "photoView"; otherwise its first
 * ImageView is used, or one is added, with a loading view (shown until the image is loaded) and a
 * hint view (the entry's hint, hidden). initView(View) sets up the load callback (imageLoadCallback)
 * before the image loads; a subclass may put its own. A tap closes the preview when single fling is
 * on.
 */
public class BaseFragment extends Fragment {
    public static final String KEY_ITEM = "key_item";
    public static final String KEY_SINGLE_FLING = "isSingleFling";

    public ImageView photoView;
    public View loadingView;
    public View hintView;
    public ImageLoadCallback imageLoadCallback;

    public static Bundle arguments(IThumbViewInfo item, boolean singleFling) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        return args;
    }

    public IThumbViewInfo getPhoto() {
        return getArguments() != null ? getArguments().getParcelable(KEY_ITEM) : null;
    }

    /** The page's entry as the app's preview entry (with its hint). */
    public MediaInfo getMediaInfo() {
        return (MediaInfo) getPhoto();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = findPhotoView(view);
        if (photoView == null && view instanceof ViewGroup) {
            photoView = new ImageView(view.getContext());
            ((ViewGroup) view).addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (photoView == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            loadingView = new ProgressBar(view.getContext());
            ((ViewGroup) view).addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView hint = new TextView(view.getContext());
            hint.setText(getPhoto() instanceof MediaInfo ? getMediaInfo().getHint() : null);
            hint.setVisibility(View.GONE);
            hintView = hint;
            ((ViewGroup) view).addView(hintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        boolean singleFling = getArguments() != null && getArguments().getBoolean(KEY_SINGLE_FLING);
        if (singleFling) {
            photoView.setOnClickListener(v -> {
                if (getActivity() instanceof GPreviewActivity) {
                    ((GPreviewActivity) getActivity()).U1();
                }
            });
        }
        initView(view);
        loadPhoto();
    }

    /** Sets up the page before its image loads: the load callback shows the image and ends the loading view. */
    public void initView(View view) {
        imageLoadCallback = new ImageLoadCallback() {
            @Override
            public void onLoadFinished() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                photoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawableLoaded(Drawable drawable) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (drawable != null) {
                    photoView.setImageDrawable(drawable);
                }
            }
        };
    }

    private ImageView findPhotoView(View view) {
        int id = view.getResources().getIdentifier("photoView", "id", view.getContext().getPackageName());
        if (id != 0 && view.findViewById(id) instanceof ImageView) {
            return view.findViewById(id);
        }
        return firstImageView(view);
    }

    private static ImageView firstImageView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = firstImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loadPhoto() {
        IThumbViewInfo photo = getPhoto();
        ImageLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (photo == null || loader == null) {
            return;
        }
        ImageLoadCallback callback = imageLoadCallback;
        if (photo.getUrl() == null) {
            loader.loadError(this, "", photoView, callback);
        } else {
            loader.loadImage(this, photo.getUrl(), photoView, callback);
        }
    }

    @Override
    public void onDestroyView() {
        ImageLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null) {
            loader.clear(this);
        }
        super.onDestroyView();
    }
}
