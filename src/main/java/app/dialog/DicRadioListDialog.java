/*
 * Bottom sheet that lists the dictionary entries of one category as a single-choice list and saves
 * the one the user picks. The type and current name arrive as arguments. onCreateDialog maps the
 * type to a dictionary type and starts loadDics. populateList fills the adapter and marks the
 * entry whose name matches. A tap on a row sends that entry's id through saveSelection. The host
 * activity is told through DicRadioListDialogListener once the update returns a result. The two
 * requests are bound to this fragment's lifecycle by AutoDispose, and their errors go to the
 * TransferCallback from ServiceLocator.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

import app.media.DensityUtils;
import app.model.dic.SelectableDicItem;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import com.uber.autodispose.AutoDispose;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import adapter.BaseAlbumAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DicRadioListDialog extends DialogFragment {

    /**
     * Assigned in onAttach by casting the host Context. onDicSaved calls it without a null check.
     */
    public DicRadioListDialogListener listener;

    public TextView cancelView;

    public RecyclerView recyclerView;
    /**
     * Rows are bound in convert. The whole list is replaced by populateList each time a load
     * returns.
     */
    public BaseAlbumAdapter<SelectableDicItem, BaseViewHolder> adapter;

    /**
     * Dialog category read from the arguments. Only 0 to 14 start a load in onCreateDialog.
     */
    public int type;
    /**
     * Compared by name with each loaded entry to decide which row starts selected.
     */
    public String selectedName;

    /**
     * "type" and "name" are read back in onCreate under the same keys. name must be non-null, because
     * populateList calls equals on it.
     */
    public static DicRadioListDialog newInstance(int type, String name) {
        DicRadioListDialog dialog = new DicRadioListDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;
    }

    public interface DicRadioListDialogListener {
        void onDicSelected(int type, String dic);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement DicRadioListDialogListener fails here with a
            // ClassCastException, rethrown with the host in its message.
            listener = (DicRadioListDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so instances
        // must come from newInstance. A missing "type" reads as 0, which loads dictionary type 1.
        Bundle envelope = requireArguments();
        type = envelope.getInt("type");
        selectedName = envelope.getString("name");
    }

    @Override
    public void onStart() {
        super.onStart();

        // requireNonNull throws if no dialog exists yet. The window spans the full width, wraps
        // its height and sits at the bottom over a 0.8 dim. Its own background is made
        // transparent, so only the inflated layout draws.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog from super is discarded. The one returned at the end is built from the
        // inflated view.
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_common_radio_list, null);

        cancelView = view.findViewById(R.id.tv_cancel);
        recyclerView = view.findViewById(R.id.rv_list);

        // Each row shows the item's name on btn_context, and that view's selected state follows
        // isSelected.
        adapter = new BaseAlbumAdapter<SelectableDicItem, BaseViewHolder>(R.layout.app_item_common_radio_list) {
            @Override
            public void convert(BaseViewHolder helper, SelectableDicItem item) {
                helper.setText(R.id.btn_context, item.getName());
                helper.getView(R.id.btn_context).setSelected(item.isSelected());
            }
        };

        // Taps go to onItemClick, which reads the row from the field adapter rather than from the
        // lambda's adapter1.
        adapter.setOnItemClickListener((adapter1, view12, position) -> onItemClick(adapter1, view12, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        cancelView.setOnClickListener(v -> onCancelClick(v));

        // 将弹窗类型映射为字典类型
        switch (type) {
            // For example, type 6 loads dictionary type 15 and type 14 loads type 3. A type
            // outside 0 to 14 matches no case, so nothing loads and the list stays empty.
            case 0: {
                loadDics(1);
                break;
            }
            case 1: {
                loadDics(2);
                break;
            }
            case 2: {
                loadDics(4);
                break;
            }
            case 3: {
                loadDics(5);
                break;
            }
            case 4: {
                loadDics(6);
                break;
            }
            case 5: {
                loadDics(7);
                break;
            }
            case 6: {
                loadDics(15);
                break;
            }
            case 7: {
                loadDics(8);
                break;
            }
            case 8: {
                loadDics(9);
                break;
            }
            case 9: {
                loadDics(10);
                break;
            }
            case 10: {
                loadDics(11);
                break;
            }
            case 11: {
                loadDics(12);
                break;
            }
            case 12: {
                loadDics(13);
                break;
            }
            case 13: {
                loadDics(14);
                break;
            }
            case 14: {
                loadDics(3);
                break;
            }
        }

        // The dialog is returned before loadDics has delivered, so the list fills in
        // asynchronously after it is shown.
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    public final void loadDics(final int type) {
        // Results are moved to the main thread because populateList changes views. The onFailure
        // receiver is looked up from ServiceLocator when subscribe runs, not when an error
        // arrives.
        ApiClient.getInstance().getDics().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(c -> populateList(type, c), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Entries come back already sorted for the given type. If the names are A, B, C and
     * selectedName is "B", only B is marked and selectPos becomes 1. With no match nothing is
     * marked and selectPos stays 0.
     */
    private void populateList(int type, DicsBean dics) throws Exception {
        List<DicsBean.DicBean> existDics = dics.getSortedDicsByType(type);

        List<SelectableDicItem> list = new ArrayList<>();
        int selectPos = 0;
        for (DicsBean.DicBean dic : existDics) {
            SelectableDicItem item = new SelectableDicItem();
            item.setId(dic.getId());
            item.setName(dic.getName());
            item.setSort(dic.getSort());
            item.setType(dic.getType());
            if (selectedName.equals(dic.getName())) {
                item.setSelected(true);
                // The index is taken from existDics, which has the same order as list, so it also
                // points at the matching adapter row.
                selectPos = existDics.indexOf(dic);
            } else {
                item.setSelected(false);
            }
            list.add(item);
        }

        // Seven or more rows cap the list height and scroll to the selected row. Six or fewer
        // leave the height from the layout and do no scrolling.
        if (list.size() > 6) {
            adjustListHeight(DensityUtils.dpToPxApp(350f));
            recyclerView.scrollToPosition(selectPos);
        }
        adapter.setList(list);
    }

    public final void adjustListHeight(int newHeight) {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Both values are converted from dp separately and then subtracted. A call with 350dp
        // gives a list height of dpToPxApp(350) minus dpToPxApp(64).
        layoutParams.height = newHeight - DensityUtils.dpToPxApp(64f);
        recyclerView.setLayoutParams(layoutParams);
    }

    private void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
        SelectableDicItem dic = this.adapter.getItem(position);
        // The stored name is kept so the host can be given it once the save returns.
        saveSelection(dic.getId(), dic.getName());
    }

    private void onCancelClick(View view) {
        // Closes without saving and without calling the listener.
        dismiss();
    }

    public final void saveSelection(long dicId, String dicName) {
        // Only the chosen id is sent, as a one-element list with null as the first argument. On
        // failure the error goes to onFailure and the dialog stays open.
        UserManager.getInstance().updateDics(null, Collections.singletonList(dicId)).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(flag -> {
                    onDicSaved(dicName, flag);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * The host is told only once updateDics yields a result. flag is not checked, and the host
     * hears before dismiss runs.
     */
    private void onDicSaved(String dicName, Boolean flag) throws Exception {
        listener.onDicSelected(type, dicName);
        dismiss();
    }
}
