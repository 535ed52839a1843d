package uc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.graphics.drawable.Drawable;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;

import loader.ImageLoadCallback;
import loader.ImageLoader;

/**
 * Stand-in for the preview library's BasePhotoFragment (ZoomPreviewPicture; not served), under the
 * name its subclass CustomImagePhotoFragment uses: one page of GPreviewActivity. It shows the
 * page's image (getPhoto) in photoView through the loader the preview was started with. A
 * subclass layout may hold an ImageView with the id name "photoView"; otherwise its first
 * ImageView is used, or one is added. A tap closes the preview when single fling is on.
 */
public class BaseFragment extends Fragment {
    public static final String KEY_ITEM = "key_item";
    public static final String KEY_SINGLE_FLING = "isSingleFling";

    public ImageView photoView;

    public static Bundle arguments(IThumbViewInfo item, boolean singleFling) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        return args;
    }

    public IThumbViewInfo getPhoto() {
        return getArguments() != null ? getArguments().getParcelable(KEY_ITEM) : null;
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
        boolean singleFling = getArguments() != null && getArguments().getBoolean(KEY_SINGLE_FLING);
        if (singleFling) {
            photoView.setOnClickListener(v -> {
                if (getActivity() instanceof GPreviewActivity) {
                    ((GPreviewActivity) getActivity()).U1();
                }
            });
        }
        loadPhoto();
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
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onLoadFinished() {
                photoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawableLoaded(Drawable drawable) {
                if (drawable != null) {
                    photoView.setImageDrawable(drawable);
                }
            }
        };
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
