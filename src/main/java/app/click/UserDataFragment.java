/*
 * Displays a user's profile data panel: signature, a wrapping list of title/value info rows,
 * personality tags, a remark the viewer can edit, and a grid of gifts the user has received.
 * onViewCreated binds the views, builds the three adapters and their layouts, wires the remark
 * dialog and the gift tap, then fetches the remark and the gift wall once. onResume fetches basic
 * and extended user info each time, and bindUserInfo rebuilds the rows from that result. Every
 * request is observed on the main thread and tied to this fragment's lifecycle through
 * AutoDispose. The userId read in onCreate is shared by every request.
 */
package app.click;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.util.CreateDynamicClickListener;

import adapter.BaseAlbumAdapter;

import app.dialog.InputDialogFragment;

import app.notice.ApiRepository;
import app.notice.GiftRepository;
import app.notice.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.GiftItem;
import app.model.GiftWallBean;
import app.model.SignTag;
import app.model.UserAttributes;

import app.chat.input.GiftDetailDialog;

import io.reactivex.Single;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.media.ImageLoader;
import app.media.SpannableBuilder;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.bean.InfoItem;
import com.uber.autodispose.AutoDispose;
import parser.UserAttributesParser;
import app.base.BaseFragment;
import text.StringFormatter;

public class UserDataFragment extends BaseFragment {


    //个人签名
    public TextView signText;
    /**
     * Shown only when the user's signature is non-empty; bindUserInfo toggles it on each load.
     */
    public LinearLayout userSignLayout;
    //备注
    public LinearLayout userRemarkLayout;
    //基本信息列表
    public RecyclerView baseInfoRecycler;
    /**
     * Renders each InfoItem as one label: title, a space, then value, both in the same dark
     * colour.
     */
    public BaseAlbumAdapter<InfoItem, BaseViewHolder> signAdapter;
    /**
     * Owned by this fragment: bindUserInfo clears and refills it on every load, then passes it to
     * signAdapter.
     */
    public final List<InfoItem> infoItems = new ArrayList<>();//用户信息列表
    public TextView personalitySignText;
    public ChildClickableLinearLayout baseInfoLayout;
    public RecyclerView personalitySignRecycler;
    public BaseAlbumAdapter<SignTag, BaseViewHolder> personalitySignAdapter;
    public LinearLayout personalitySignLayout;
    //红色礼包礼物列表
    public RecyclerView redGiftRecycler;
    /**
     * Fed by loadGiftWall, so it holds only gifts whose count is above 0.
     */
    public BaseAlbumAdapter<GiftWallBean.Item, BaseViewHolder> giftWallAdapter;
    public TextView giftWallTitle;
    public TextView remarkText;//备注
    /**
     * Set once in onCreate from the arguments and used as the target of every request below.
     */
    public long userId;//用户ID

    /**
     * Writes userId under "user_id". onCreate reads it back with the same key, so both must change
     * together.
     */
    public static UserDataFragment newInstance(long userId) {
        UserDataFragment userDataFragment = new UserDataFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        userDataFragment.setArguments(bundle);
        return userDataFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_user_data;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so the
        // fragment has to be created through newInstance.
        userId = requireArguments().getLong("user_id");//用户ID
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every call of onResume. bindUserInfo clears the list first, so a reload replaces the
        // rows instead of adding to them.
        loadUserInfo();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signText = findView(R.id.tv_user_sign); // 签名文字
        userSignLayout = findView(R.id.ll_user_sign_txt);//签名布局
        userRemarkLayout = findView(R.id.ll_user_remark_txt); // 用户备注布局
        baseInfoRecycler = findView(R.id.rv_user_base_info); // 用户基本信息列表
        personalitySignText = findView(R.id.tv_personality_sign); // 个性签名
        baseInfoLayout = findView(R.id.ll_user_base_info); // 用户信息
        personalitySignRecycler = findView(R.id.rv_personality_sign);//个性签名列表
        personalitySignLayout = findView(R.id.ll_personality_sign);// 个性签名布局
        redGiftRecycler = findView(R.id.rv_red_gift); // 红色礼物礼包列表
        giftWallTitle = findView(R.id.tv_gift_wall_title);  // 礼物墙标题
        remarkText = findView(R.id.tv_user_remark);//备注

        // Child clicks are switched off on this block. Taps go to the block's own listener, which
        // reaches onFollowClick through forwardFollowClick.
        baseInfoLayout.setChildClickable(false);
        baseInfoLayout.setOnClickListener(new UserDataFollowClickListener(this));
        // onClick hands the tap to ClickThrottleHelper, and the dialog is opened from
        // onThrottleClick.
        userRemarkLayout.setOnClickListener(new ClickThrottleListener() {
            @Override
            public int getThrottleInterval() {
                return ClickThrottleHelper.getThrottleInterval(this);
            }

            @Override
            public void onClick(View view) {
                ClickThrottleHelper.performThrottledClick(this, view);
            }

            @Override
            public void onThrottleClick(View view) {
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.setTitle("修改备注");
                inputDialogFragment.setListener(new InputDialogFragment.InputDialogListener() {
                    @Override
                    public void onCancel(InputDialogFragment inputDialogFragment) {
                        inputDialogFragment.dismiss();
                    }

                    @Override
                    public void onConfirm(InputDialogFragment inputDialogFragment) {
                        String updateString = inputDialogFragment.getInputText();//拿到输入的字符串
                        // Only an exactly empty string is rejected here; whitespace-only input is
                        // still sent. The dialog stays open so the user can type again.
                        if (updateString.isEmpty()) {
                            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_dialog_please_enter);
                        } else {
                            // On success the label is set from the local input and the dialog
                            // closes, without fetching the remark again. On error onFailure runs
                            // and the dialog stays open.
                            ApiRepository.getInstance().setUserRemark(userId, updateString)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserDataFragment.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(hashMap -> {
                                        if (hashMap != null) {
                                            remarkText.setText(updateString);
                                            inputDialogFragment.dismiss();
                                        }
                                    }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                        }
                    }
                });
                inputDialogFragment.show(getParentFragmentManager(), "MyInputDialog1");
            }
        });
        // The remark is fetched once per view creation, not on resume, so edits made elsewhere
        // show only after the view is rebuilt.
        ApiRepository.getInstance()
                .getUserRemark(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserDataFragment.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showRemark, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        //基本信息
        signAdapter = new BaseAlbumAdapter<InfoItem, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, InfoItem item) {
                // Two appended spans, so title and value could be styled apart; they currently
                // share one colour.
                SpannableBuilder.with(((TextView) baseViewHolder.getView(R.id.tv_user_sign)))
                        .append(item.getTitle())
                        .setForegroundColor(Color.parseColor("#242A38"))
                        .append(" " + item.getValue())
                        .setForegroundColor(Color.parseColor("#242A38"))
                        .create();
            }
        };
        // The numbers are Flexbox constants: row direction, wrap, and start alignment and
        // justification. Info labels therefore flow left to right and wrap onto new lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        flexboxLayoutManager.canScrollVertically();
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setAlignItems(0);
        flexboxLayoutManager.setJustifyContent(0);
        flexboxLayoutManager.setAlignItems(0);
        baseInfoRecycler.setLayoutManager(flexboxLayoutManager);
        baseInfoRecycler.setAdapter(signAdapter);
        //个性签名
        personalitySignAdapter = new BaseAlbumAdapter<SignTag, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void convert(BaseViewHolder baseViewHolder, SignTag item) {
                TextView tvUserSign = baseViewHolder.getView(R.id.tv_user_sign);
                tvUserSign.setText(item.getName());
                tvUserSign.setBackground(UserDataFragment.this.getResources().getDrawable(R.drawable.gradient_border_shape));
                tvUserSign.setTextColor(Color.parseColor("#FF4DCA"));
            }
        };
        // Same flow-and-wrap settings as the info list, applied to the tag chips.
        FlexboxLayoutManager flexboxLayoutManager2 = new FlexboxLayoutManager(requireContext());
        flexboxLayoutManager2.canScrollVertically();
        flexboxLayoutManager2.setFlexDirection(0);
        flexboxLayoutManager2.setFlexWrap(1);
        flexboxLayoutManager2.setAlignItems(0);
        flexboxLayoutManager2.setJustifyContent(0);
        flexboxLayoutManager2.setAlignItems(0);
        personalitySignRecycler.setLayoutManager(flexboxLayoutManager2);
        personalitySignRecycler.setAdapter(personalitySignAdapter);
        //礼物
        redGiftRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        giftWallAdapter = new BaseAlbumAdapter<GiftWallBean.Item, BaseViewHolder>(R.layout.app_item_gift_wall) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, GiftWallBean.Item item) {
                ImageView ivGift = baseViewHolder.getView(R.id.iv_gift);
                // An item with no gift object leaves the cell's views as they were, with no name,
                // count or icon set.
                if (item.getGift() == null) {
                    return;
                }
                baseViewHolder.setText(R.id.tv_gift_name, item.getGift().getName());
                // For example, a count of 5 displays as "x5".
                baseViewHolder.setText(R.id.tv_gift_num, StringFormatter.format("x%d", item.getCount()));
                ImageLoader.getInstance().loadImage(getContext(), item.getGift().getIcon(), ivGift, 0, null);
                // Both branches set alpha, name colour, count visibility and the click setup. A
                // recycled cell therefore never keeps the look from its previous item.
                if (item.getCount() == 0) {
                    CreateDynamicClickListener.apply(ivGift, 3);
                    ivGift.setAlpha(0.3F);
                    baseViewHolder.setTextColor(R.id.tv_gift_name, Color.parseColor("#999999"));
                    baseViewHolder.setVisible(R.id.tv_gift_num, false);
                } else {
                    CreateDynamicClickListener.apply(ivGift, 0);
                    ivGift.setAlpha(1.0F);
                    baseViewHolder.setTextColor(R.id.tv_gift_name, Color.parseColor("#333333"));
                    baseViewHolder.setVisible(R.id.tv_gift_num, true);
                }
            }
        };

        // Items without a gift object ignore taps. Otherwise a progress indicator starts, the
        // gift's details are fetched by id, and the detail dialog opens.
        giftWallAdapter.setOnItemClickListener((adapter, view1, position) -> {
            GiftWallBean.Item giftWallItem = giftWallAdapter.getItem(position);
            if (giftWallItem.getGift() == null) {
                return;
            }
            ServiceLocator.getInstance(Startable.class).start();
            // doFinally stops the progress after either success or failure, so the indicator is
            // never left running by an error.
            GiftRepository.getInstance().getGifts(Collections.singletonList(giftWallItem.getGift().getGiftId())).observeOn(AndroidSchedulers.mainThread()).doFinally(UserDataFragment::hideProgress).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(giftOptionItems -> showGiftDetail(giftWallItem, giftOptionItems), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        });
        redGiftRecycler.setAdapter(giftWallAdapter);
        // The gift wall loads once per view creation. Its result goes to giftWallAdapter, which is
        // assigned above, before the request starts.
        loadGiftWall();
    }

    /**
     * Shaped like an RxJava Action (no arguments, may throw Exception), so it can be passed to
     * doFinally as a method reference.
     */
    public static void hideProgress() throws Exception {
        ServiceLocator.getInstance(Startable.class).stop();
    }

    public final void loadGiftWall() {
        // Filtering runs in map, before observeOn, so it does not run on the main thread. Order is
        // kept: counts [3, 0, 1] become two items, 3 then 1.
        ApiRepository.getInstance().getGiftWall(userId).map(giftWallBean -> {
            List<GiftWallBean.Item> giftWallItems = giftWallBean.getItems();
            List<GiftWallBean.Item> resultList = new ArrayList<>();
            for (GiftWallBean.Item giftWallItem : giftWallItems) {
                if (giftWallItem.getCount() > 0) {//过滤出送过的礼物
                    resultList.add(giftWallItem);
                }
            }
            return resultList;
        }).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(this::showGiftWall, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * An empty list hides both the title and the grid, so no empty gift section is shown.
     */
    private void showGiftWall(List<GiftWallBean.Item> list) throws Exception {
        giftWallAdapter.setList(list);
        int size = list.size();
        giftWallTitle.setVisibility(size > 0 ? View.VISIBLE : View.GONE);//没有礼物时隐藏
        redGiftRecycler.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The clicked view is not used; the base-information screen always opens for userId.
     */
    private void onFollowClick(View view) {
        ActivityNavigator.getInstance().openBaseInformation(requireActivity(), userId);
    }

    /**
     * 备注信息
     */
    private void showRemark(UserRemarkBean userRemarkBean) throws Exception {
        // A null result leaves the remark text unchanged.
        if (userRemarkBean != null) {
            remarkText.setText(userRemarkBean.getContext());
        }
    }

    private void showGiftDetail(GiftWallBean.Item giftWallItem, List<GiftItem> giftOptionItems) throws Exception {
        // The request asked for a single gift id, so the first returned item is treated as that
        // gift.
        GiftItem giftOption = giftOptionItems.get(0);
        showGiftDetailDialog(giftOption, giftWallItem.getCount());
    }

    public final void showGiftDetailDialog(GiftItem giftOption, int count) {
        // Skips opening while a dialog with this tag is already registered in the activity's
        // fragment manager, which stops stacked dialogs on repeated taps.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag("show_gift_detail_dialog") == null) {
            TUser me = UserManager.getInstance().getSelfUser();
            // The flag is true only when the viewed user is the signed-in user. It is false when
            // there is no signed-in user.
            GiftDetailDialog.newInstance(
                    0, count, giftOption, userId, me != null && userId == me.getUserId(), false)
                    .show(requireActivity().getSupportFragmentManager(), "show_gift_detail_dialog");
        }
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        // zip waits for both requests and emits them as one Pair. If either fails, onFailure runs
        // and nothing is bound. No end event is given, so AutoDispose picks the one that matches
        // the lifecycle state at subscribe time.
        Single.zip(ApiRepository.getInstance().getUserInfo(userId), ApiRepository.getInstance().getUserExtendInfos(Collections.singletonList(userId)), Pair::new).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserDataFragment.this))).subscribe(this::bindUserInfo, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 绑定用户信息
     */
    public final void bindUserInfo(Pair<TUser, List<TUserExtendInfo>> tUserListPair) {
        // The basic user record is used with no null check.
        TUser bean = tUserListPair.first;
        // Cleared first so that a reload on a later onResume replaces the rows instead of
        // repeating them.
        infoItems.clear();
        //签名
        if (!TextUtils.isEmpty(bean.getSign())) {
            userSignLayout.setVisibility(View.VISIBLE);
            signText.setText(bean.getSign());
        } else {
            userSignLayout.setVisibility(View.GONE);
        }
        /*基础信息*/
        if (bean.getBirthday() != null) {
            // The age row depends on the birthday being present, but its value comes from getAge,
            // filled into the age format string.
            InfoItem infoItem = new InfoItem();
            infoItem.setTitle(getString(R.string.app_user_home_user_age));
            infoItem.setValue(StringFormatter.format(getString(R.string.app_common_format_age), bean.getAge()));
            infoItems.add(infoItem);
        }
        if (bean.getJob() != null) {
            InfoItem infoItem = new InfoItem();
            infoItem.setTitle(getString(R.string.app_user_home_user_job));
            infoItem.setValue(bean.getJob());
            infoItems.add(infoItem);
        }

        List<TUserExtendInfo> tUserExtendInfos = tUserListPair.second;
        // Only one userId was requested, so the first entry is taken as this user's extended info.
        // If it is null, every extended row and the tag section are skipped.
        TUserExtendInfo userExtendInfo = tUserExtendInfos.get(0);
        if (userExtendInfo != null) {//用户的拓展信息
            if (userExtendInfo.getHometown() != null) {
                InfoItem infoItem = new InfoItem();
                infoItem.setTitle(getString(R.string.app_user_home_user_hometown));
                infoItem.setValue(userExtendInfo.getHometown());
                infoItems.add(infoItem);
            }
            //自己
            TUser me = UserManager.getInstance().getSelfUser();
            // The city row depends on the signed-in viewer's gender value being 0, not on the
            // viewed user's gender.
            if (me != null && me.getGender() == 0) {
                if (userExtendInfo.getCity() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_city));
                    infoItem.setValue(userExtendInfo.getCity());
                    infoItems.add(infoItem);
                }
            }

            // The attributes field is parsed here. A null parse result skips every attribute row
            // below.
            UserAttributes userAttributes = UserAttributesParser.parseAttributes(userExtendInfo.getAttributes());//拓展属性，需要解析

            if (userAttributes != null) {

                // Each attribute adds a row only when present. The order of these checks is the
                // order the rows appear after age, job, hometown and city.
                if (userAttributes.getHeight() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_height));
                    infoItem.setValue(userAttributes.getHeight().getName());
                    infoItems.add(infoItem);
                }
                if (userAttributes.getWeight() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_weight));
                    infoItem.setValue(userAttributes.getWeight().getName());
                    infoItems.add(infoItem);
                }
                if (userAttributes.getBody() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_body));
                    infoItem.setValue(userAttributes.getBody().getName());
                    infoItems.add(infoItem);
                }
                if (userAttributes.getCharmPart() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_charm_part));
                    infoItem.setValue(userAttributes.getCharmPart().getName());
                    infoItems.add(infoItem);
                }
                if (userAttributes.getYearIncome() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_year_income));
                    infoItem.setValue(userAttributes.getYearIncome().getName());
                    infoItems.add(infoItem);
                }
                if (userAttributes.getEducation() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_education));
                    infoItem.setValue(userAttributes.getEducation().getName());
                    infoItems.add(infoItem);
                }
                if (userAttributes.getLoveState() != null) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.setTitle(getString(R.string.app_user_home_user_love_state));
                    infoItem.setValue(userAttributes.getLoveState().getName());
                    infoItems.add(infoItem);
                }
                if (userAttributes.getHeartBeatType() != null) {
                    InfoItem infoItem = new InfoItem();
                    // The title is chosen from the viewed user's gender: 0 picks the "my beat
                    // type" string, and any other value picks the general one.
                    infoItem.setTitle(getString(bean.getGender() == 0 ? R.string.app_mine_edit_info_heart_my_beat_type : R.string.app_mine_edit_info_heart_beat_type));
                    infoItem.setValue(userAttributes.getHeartBeatType().getName());
                    infoItems.add(infoItem);
                }
            }
        }
        // The list is handed over even when empty, so a reload with no data clears the old rows.
        signAdapter.setList(infoItems);
        //个人标签
        if (userExtendInfo != null && userExtendInfo.getTags() != null && !userExtendInfo.getTags().isEmpty()) {
            personalitySignLayout.setVisibility(View.VISIBLE);
            personalitySignAdapter.setList(UserAttributesParser.parseTags(userExtendInfo.getTags()));

        } else {
            personalitySignLayout.setVisibility(View.GONE);
        }
    }

    /** Static entry point of app.click.UserDataFollowClickListener (the base-info block). */
    public static void forwardFollowClick(UserDataFragment fragment, View view) {
        // onFollowClick is private, so this static method is how the follow click listener reaches
        // it.
        fragment.onFollowClick(view);
    }
}
