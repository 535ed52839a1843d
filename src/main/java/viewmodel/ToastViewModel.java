package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * A view model that sends short messages to its screen: app.base.ui.ToastViewModelActivity shows
 * each message it observes on getToast and then clears it.
 */
public class ToastViewModel extends ViewModel {
    public final MutableLiveData<String> toast = new MutableLiveData<>();

    public LiveData<String> getToast() {
        return toast;
    }

    /** Asks the screen to show msg (from any thread). */
    public void showToast(String msg) {
        toast.postValue(msg);
    }

    /** Called by the screen once the message is shown, so it is not shown again. */
    public void clearToast() {
        toast.setValue(null);
    }
}
