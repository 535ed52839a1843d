/*
 * Lets the user choose up to 10 profile tags, drawn from the catalogue returned by getUserTagsBean
 * plus their own custom tags, shown as colored chips in a wrapping list. loadUserTags fetches the
 * user's extended info. buildTagList merges the catalogue with the user's saved tags and fills
 * selectedTags and removedTags, and showTags hands the chips to the adapter. Chip taps and custom
 * tags returned from the editor update selectedTags and the count label. Tapping the my-tag text
 * saves selectedTags and closes the screen on success.
 */
package com.evdarex.sliao.ui.mine;

import bean.UserSignTag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

import text.StringFormatter;

import adapter.BaseAlbumAdapter;

import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.UserManager;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import model.UserAttribute;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.uber.autodispose.AutoDispose;

import parser.UserAttributesParser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mine.click.ModifySignClickListener;

public class ModifyUserSignActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView myTagText;
    public TextView tagCountText;
    public TextView addSignText;
    public RecyclerView tagRecycler;
    public BaseAlbumAdapter<UserSignTag, BaseViewHolder> tagAdapter;

    /**
     * Names of the currently chosen tags. The build step, chip taps, returned custom tags and the
     * save call all share this list, and its size drives both the 10-tag limit and the count
     * label.
     */
    public final List<String> selectedTags = new ArrayList<>();
    /**
     * Saved tag names that buildTagList found missing from the catalogue; they are shown first as
     * selected chips.
     */
    public final List<String> removedTags = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_modiry_user_sign;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        backIcon = findViewById(R.id.iv_return);
        myTagText = findViewById(R.id.tv_my_party);
        tagRecycler = findViewById(R.id.rv_sign);
        tagCountText = findViewById(R.id.tv_title);
        addSignText = findViewById(R.id.tv_add_my_sign);

        backIcon.setOnClickListener(v -> {
            onBackClicked(v);
        });

        // The my-tag text acts as the save control: tapping it sends selectedTags.
        myTagText.setOnClickListener(v -> {
            onMyTagClicked(v);
        });

        // The add button goes through ModifySignClickListener, which ends in dispatchAddTag and
        // onAddTagClicked.
        addSignText.setOnClickListener(new ModifySignClickListener(this));

        (tagAdapter = new BaseAlbumAdapter<UserSignTag, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            public void convert(BaseViewHolder helper, UserSignTag item) {
                TextView textView = helper.getView(R.id.tv_user_sign);
                textView.setText(item.getName());
                if (item.isSelected()) {
                    if (item.getColor() != null) {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        int color = Color.parseColor(item.getColor());
                        gradientDrawable.setColor(color);
                        gradientDrawable.setCornerRadius(DensityUtils.dpToPxApp(25.0F));
                        textView.setBackground(gradientDrawable);
                        textView.setTextColor(Color.WHITE);
                    }
                } else {
                    if (item.getColor() != null) {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        String colorValue = "#F4F4F9";
                        int color = Color.parseColor(colorValue);
                        gradientDrawable.setColor(color);
                        gradientDrawable.setCornerRadius(DensityUtils.dpToPxApp(25.0F));
                        textView.setBackground(gradientDrawable);
                        textView.setTextColor(Color.parseColor("#6C6C6C"));
                    }
                }
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            onTagItemClicked(adapter, view, position);
        });

        // Row direction with wrapping, and start alignment, make the chips flow left to right and
        // break onto new lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(ModifyUserSignActivity.this);
        flexboxLayoutManager.canScrollVertically();
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setAlignItems(0);
        flexboxLayoutManager.setJustifyContent(0);
        flexboxLayoutManager.setAlignItems(0);
        tagRecycler.setLayoutManager(flexboxLayoutManager);
        tagRecycler.setAdapter(tagAdapter);

        // 加载用户标签
        loadUserTags();
    }

    /**
     * Returns without loading when no self info is available. buildTagList runs in the map step
     * before observeOn, so the whole list is built before showTags sets it on the main thread.
     */
    public final void loadUserTags() {
        SelfInfo.SelfInfoBean selfInfoBean = UserManager.getRepository().getSelfInfo();
        if (selfInfoBean == null) {
            return;
        }

        ApiRepository.getInstance().queryExtendInfos(Collections.singletonList(selfInfoBean.getUid()))
                .map(this::buildTagList)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showTags,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Expects at least one element, with the current user's info at index 0; a null entry means no
     * saved tags. Example: with saved tags A and X and catalogue A, B, C, selectedTags becomes [A,
     * X] and removedTags [X]. The result is X (selected) followed by A (selected), B and C in
     * random order.
     */
    private List buildTagList(List tUserExtendInfos) throws Exception {
        List<MoLiaoUserTagsBean.TagBean> tagBeans = ApiClient.getService().getUserTagsBean().getTags();
        List<UserSignTag> signTags = new ArrayList<>(tagBeans.size());
        List<app.model.SignTag> userAttributes = tUserExtendInfos.get(0) == null ? null :
                UserAttributesParser.parseTags(((TUserExtendInfo)tUserExtendInfos.get(0)).getTags());
        List<String> selectedTagNames = new ArrayList<>();
        if (userAttributes != null) {
            for (app.model.SignTag attribute : userAttributes) {
                selectedTags.add(attribute.getName());
            }
        }

        for (MoLiaoUserTagsBean.TagBean tagBean : tagBeans) {
            UserSignTag signTag = new UserSignTag();
            signTag.setName(tagBean.getName());
            signTag.setColor(tagBean.getColor());
            // Matching is by exact tag name.
            if (selectedTags.contains(tagBean.getName())) {
                signTag.setSelected(true);
                selectedTagNames.add(tagBean.getName());
            } else {
                signTag.setSelected(false);
            }
            signTags.add(signTag);
        }

        for (String selectedTagName : selectedTags) {
            if (!selectedTagNames.contains(selectedTagName)) {
                removedTags.add(selectedTagName);
            }
        }

        // The catalogue chips are shuffled before anything is prepended, so the user's own
        // off-catalogue tags always stay at the top.
        Collections.shuffle(signTags);

        if (removedTags.size() > 0) {
            List<UserSignTag> removedTagBeans = new ArrayList<>(removedTags.size());
            for (String removedTag : removedTags) {
                UserSignTag signTag = new UserSignTag();
                signTag.setSelected(true);
                signTag.setName(removedTag);
                // 不在标签列表中的已选标签，按名称取颜色
                signTag.setColor(ApiClient.getService().getTagColor(removedTag));
                removedTagBeans.add(signTag);
            }
            signTags.addAll(0, removedTagBeans);
        }
        return signTags;
    }

    private void showTags(List signTags) throws Exception {
        tagAdapter.setList(signTags);
        // The second number is the cap of 10, the same limit the click handlers enforce.
        tagCountText.setText(StringFormatter.format(getString(R.string.app_modify_user_sign_my_tag), selectedTags.size(), 10));
    }

    /**
     * 点击返回
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 保存已选标签
     */
    private void onMyTagClicked(View view) {
        saveSelectedTags(selectedTags);
    }

    /**
     * 点击"添加"
     */
    private void onAddTagClicked(View view) {
        // The limit is checked here, before the editor opens, because onActivityResult adds the
        // returned tag without checking it.
        if (selectedTags.size() >= 10) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(StringFormatter.format(getString(R.string.app_modify_user_sign_tag_limit), 10));
            return;
        }

        // The 100 passed here is the same request code value that onActivityResult handles.
        ActivityNavigator.getInstance().openCommonModify(
                this, 8, 100,
                getString(R.string.app_modify_user_sign_tag_create), null);
    }

    /**
     * Deselecting removes the name and redraws that row. Selecting is refused once 10 tags are
     * chosen: the limit message shows and the method returns before the count refresh. Example:
     * with 10 selected, tapping an unselected chip changes nothing.
     */
    private void onTagItemClicked(BaseQuickAdapter adapter, View view, int position) {
        UserSignTag signTag = tagAdapter.getItem(position);
        List<UserSignTag> signTags = tagAdapter.getData();
        if (signTag.isSelected()) {
            signTag.setSelected(false);
            for (int i = 0; i < selectedTags.size(); i++) {
                if (selectedTags.contains(signTag.getName())) {
                    selectedTags.remove(signTag.getName());
                    // Putting the same item back at its index makes the adapter redraw that row
                    // with its new style.
                    tagAdapter.setData(signTags.indexOf(signTag), signTag);
                    break;
                }
            }
        } else {
            if (selectedTags.size() >= 10) {
                ServiceLocator.getInstance(TransferCallback.class).onSuccess(StringFormatter.format(getString(R.string.app_modify_user_sign_tag_limit), 10));
                return;
            }
            signTag.setSelected(true);
            selectedTags.add(signTag.getName());
            tagAdapter.setData(signTags.indexOf(signTag), signTag);
        }
        refreshTagCount();
    }

    /**
     * Sends the whole list rather than the changes. On success onSignSaved closes the screen;
     * failures go to onFailure and the screen stays open.
     */
    public final void saveSelectedTags(List<String> tags) {
        UserManager.getRepository().saveUserTags(tags)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onSignSaved,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Finishes on any emitted value without looking at the Boolean.
     */
    private void onSignSaved(Boolean result) throws Exception {
        finish();
    }

    public final void refreshTagCount() {
        tagCountText.setText(StringFormatter.format(getString(R.string.app_modify_user_sign_my_tag), selectedTags.size(), 10));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are used, and of those only request code 100.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:
                if (data == null) {
                    return;
                }

                // The editor returns the new tag name under this extra key. It is added as
                // selected to the front of the chip list, appended to selectedTags, and given the
                // color looked up by its name.
                String result = data.getStringExtra("modify_return_data");
                UserSignTag tag = new UserSignTag();
                tag.setSelected(true);
                tag.setName(result);
                // 自定义标签，按名称取颜色
                tag.setColor(ApiClient.getService().getTagColor(result));
                selectedTags.add(result);
                tagAdapter.add(0, tag);
                refreshTagCount();
                break;
        }
    }

    // Static entry points of the throttled click classes (one per button).

    /** ModifySignClickListener (add tag). */
    public static void dispatchAddTag(ModifyUserSignActivity activity, View view) {
        // Entry point used by the add button's click class; forwards to onAddTagClicked, which
        // enforces the 10-tag limit.
        activity.onAddTagClicked(view);
    }
}
