/*
 * Fragment that shows a photo and, on a long press, offers a one-item dialog for saving it.
 * Choosing the item saves the image through ImageSaveUtil, from the photo's local path when it has
 * one and otherwise from its URL. Around each save, the Startable service from ServiceLocator is
 * stopped and then restarted. The result goes to the TransferCallback service: onProgress with a
 * string resource on success, or onFailure on error.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import java.util.Collections;

import com.uber.autodispose.AutoDispose;

import ok.ImageSaveUtil;

import app.locator.ServiceLocator;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import uc.BaseFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CustomImagePhotoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_custom_image_photo_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoView.setOnLongClickListener(v -> {
            showSaveOptions();
            // Returning false reports the long click as not consumed.
            return false;
        });
    }

    /**
     * index is not read because the dialog lists a single option. A null or empty path takes the
     * URL branch.
     */
    private void onSaveOptionSelected(CommonListSelectionDialog dialog, int index) {
        if (!TextUtils.isEmpty(getPhoto().getPath())) {
            ServiceLocator.getInstance(Startable.class).stop();
            ImageSaveUtil.saveImageFromPath(getPhoto().getPath(), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        ServiceLocator.getInstance(Startable.class).start();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(file -> {
                        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_user_album_save_toasty);
                    }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            ServiceLocator.getInstance(Startable.class).stop();
            ImageSaveUtil.saveImageFromUrl(getPhoto().getUrl(), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        ServiceLocator.getInstance(Startable.class).start();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(file -> {
                        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_user_album_save_toasty);
                    }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    public void showSaveOptions() {
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(requireContext(),
                Collections.singletonList(getString(R.string.app_dialog_user_album_save_context)));
        dialog.setOnItemSelectedListener((d, which) -> {
            onSaveOptionSelected(d, which);
        });
        dialog.show();
    }

}
