package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A lifecycle-following view model that sends short messages to its screen:
 * app.base.ui.LifecycleToastActivity shows each message it observes on getToast and clears it.
 */
public abstract class LifecycleToastViewModel extends LifecycleViewModel {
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
