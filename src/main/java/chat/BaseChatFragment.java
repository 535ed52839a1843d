/*
 * Lets chat panels supply their view and receive activity results through two hooks that
 * subclasses override, instead of the fragment callbacks themselves. onCreateView and
 * onActivityResult each hand off to one hook, and both hooks do nothing by default.
 */
package chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the chat panels. The panel builds its view in createContentView and receives the results of the
 * activities it starts in handleActivityResult.
 */
public abstract class BaseChatFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Whatever the subclass returns becomes the fragment's view; the default null leaves the
        // fragment with no view.
        return createContentView(inflater, container, savedInstanceState);
    }

    @Nullable
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the superclass call, so the base Fragment handling happens before the panel
        // sees the result.
        handleActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
