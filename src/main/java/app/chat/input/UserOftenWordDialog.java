/*
 * Bottom sheet listing the user's saved quick phrases for chat input. The host context must
 * implement UserOftenWordDialogListener. Tapping a row passes its text to the host and closes the
 * dialog, swiping a deletable row reveals a delete action, and the add button opens the common
 * modify screen. The list is fetched each time the dialog resumes, and each request is disposed
 * when the dialog is destroyed.
 */
package app.chat.input;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uber.autodispose.AutoDispose;
import app.notice.ApiClient;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import app.navigation.ActivityNavigator;
import app.model.OftenWordsBean;

import java.util.Objects;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserOftenWordDialog extends DialogFragment {

    public interface UserOftenWordDialogListener {
        void onWordSelected(String word);
    }

    /**
     * Assigned in onAttach from the host context. Row taps call it without a null check, so it is
     * expected to be set whenever rows are shown.
     */
    public UserOftenWordDialogListener listener;

    public TextView addWordView;

    public RecyclerView recyclerView;

    public BaseQuickAdapter<OftenWordsBean.Word, BaseViewHolder> wordAdapter;

    public static UserOftenWordDialog newInstance() {
        return new UserOftenWordDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface makes attach throw a ClassCastException
            // naming the context.
            listener = (UserOftenWordDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement UserOftenWordDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_user_often_word, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        // Runs on every resume, not just the first, so the list is fetched again each time the
        // dialog returns to the foreground.
        loadWords();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addWordView = view.findViewById(R.id.tv_add_word);
        recyclerView = view.findViewById(R.id.rv_word);
        (wordAdapter = new BaseQuickAdapter<OftenWordsBean.Word, BaseViewHolder>(
                R.layout.app_item_user_often_word) {
            // Each row binds the word's text and allows the left swipe that reveals delete only
            // when the word is deletable, so other rows cannot be swiped.
            @Override
            public void convert(BaseViewHolder helper, OftenWordsBean.Word item) {
                EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.es);
                easySwipeMenuLayout.setCanLeftSwipe(item.isDeletable());
                helper.setText(R.id.tv_word, item.getContent());
            }
        }).addChildClickViewIds(R.id.cl_content, R.id.tv_delete);
        // Only the content area and the delete button are registered as child click targets, so
        // the handler tells these two ids apart. Selecting a word reports it and then dismisses.
        wordAdapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            if (view1.getId() == R.id.cl_content) {
                OftenWordsBean.Word wordItem = wordAdapter.getItem(position);
                listener.onWordSelected(wordItem.getContent());
                dismiss();
            } else if (view1.getId() == R.id.tv_delete) {
                OftenWordsBean.Word wordItem = wordAdapter.getItem(position);
                // The row is removed from the adapter only when deleteOftenWord returns true;
                // otherwise the list stays as it was.
                if (ApiClient.getInstance().deleteOftenWord(wordItem.getContent())) {
                    wordAdapter.removeAt(position);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
        ));
        recyclerView.setAdapter(wordAdapter);

        addWordView.setOnClickListener(new AddWordClickListener(this));
    }

    public static void onAddWordClick(UserOftenWordDialog dialog, View v) {
        dialog.showAddWordDialog(v);
    }

    /**
     * Opens the common modify screen from the host activity, passing 9, the custom quick word
     * string and two nulls.
     */
    private void showAddWordDialog(View view) {
        ActivityNavigator.getInstance().openCommonModify(
                requireActivity(),
                9,
                null,
                getString(R.string.app_chat_custom_quick_word),
                null);
    }

    public final void loadWords() {
        // Results are observed on the main thread because they update the adapter. AutoDispose
        // ends the subscription at ON_DESTROY, and errors go to TransferCallback.onFailure.
        ApiClient.getInstance().getOftenWords(15)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserOftenWordDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onWordsLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onWordsLoaded(OftenWordsBean response) throws Exception {
        // setList replaces the whole adapter content with the fetched words instead of appending.
        wordAdapter.setList(response.getWords());
    }
}
