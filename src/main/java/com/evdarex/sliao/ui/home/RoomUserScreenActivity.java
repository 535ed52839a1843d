/*
 * Lets the user edit a UserScreenFilter (gender, authentication, real-person check, age range and
 * city) and hands it back to the calling screen, and also searches users by keyword or numeric id.
 * The filter is read from the launching extras or saved state in initBeforeView, then
 * setWindowBackground looks up the views and paints each label from it. Dialog and picker
 * callbacks change the filter and the matching label together. Confirm or reset puts the filter
 * into a RESULT_OK intent and finishes. Click classes in app.home reach the private handlers
 * through the static forward methods at the end.
 */
package com.evdarex.sliao.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b5.b_2;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;

import adapter.ItemHolder;
import adapter.RecyclerAdapter;
import app.base.ui.BaseActivity;
import app.home.RoomUserScreenGenderClick;
import app.home.RoomUserScreenSearchByIdClick;
import app.home.RoomUserScreenConfirmClick;
import app.home.RoomUserScreenResetClick;
import app.home.RoomUserScreenBackClick;
import app.home.RoomUserScreenSearchClick;
import app.home.RoomUserScreenClickForwarder;
import app.home.RoomUserScreenRealPersonClick;
import app.home.RoomUserScreenAuthenticationClick;
import app.im.callbacks.TransferCallback;
import app.dialog.DoubleChoiceDialog;
import app.dialog.PhoneAndWeixinDialog;
import app.media.ImageLoader;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import app.notice.UserManager;
import com.uber.autodispose.AutoDispose;
import screen.AgeOption;
import screen.CityOption;
import screen.UserScreenFilter;

import text.StringFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 首页-&gt;在线用户的筛选页面
 *
 */
public class RoomUserScreenActivity extends BaseActivity implements PhoneAndWeixinDialog.PhoneAndWeixinDialogListener, DoubleChoiceDialog.DoubleChoiceDialogListener {
    //传递筛选参数所用的key
    public static final String EXTRA_USER_SCREEN = RoomUserScreenActivity.class.getName() + ".user_screen";
    /**
     * Prefix for the fragment tags below, so each dialog can be found again in the fragment
     * manager by its own tag.
     */
    public static final String KEY_PREFIX = RoomUserScreenActivity.class.getName() + "_";
    public static final String PHONE_WECHAT_TAG = KEY_PREFIX + "phone_wechat";
    public static final String AUTHENTICATION_TAG = KEY_PREFIX + "is_authentication";
    public static final String REAL_PERSON_TAG = KEY_PREFIX + "real_person";
    public LinearLayout genderLayout;//性别筛选
    public TextView genderText;//性别筛选的文本信息

    public LinearLayout authenticationLayout;//认证筛选
    public TextView authenticationText;//认证筛选的文本信息
    /**
     * Index last chosen in the authentication dialog; passed back as the checked item when the
     * dialog reopens. Starts at -1, which applyAuthenticationFilter treats like 0 and maps to
     * "all".
     */
    public int authenticationSelection = -1;//认证的筛选值

    public LinearLayout realPersonLayout;//真人验证筛选
    public TextView realPersonText;//真人验证文本信息
    /**
     * Same role as authenticationSelection, but for the real-person dialog.
     */
    public int realPersonSelection = -1;//真人验证筛选值

    public LinearLayout ageLayout;//年龄筛选
    public TextView ageText;//年龄筛选文本信息

    public LinearLayout cityLayout;//城市筛选
    public TextView cityText;//城市筛选文本信息

    public Button confirmButton;//确定按钮

    /**
     * Restored in initBeforeView and saved in onSaveInstanceState. Every selection handler writes
     * into it, and confirm and reset return it to the caller.
     */
    public UserScreenFilter filter;//筛选的参数

    // 定义搜索用户的input
    public EditText searchInput;

    // 搜索用户的按钮
    public Button searchButton;

    public Button resetButton;// 添加重置按钮的声明

    /**
     * Built on the first age click by showAgePicker and reused on later clicks, so it keeps its
     * last scroll position.
     */
    public b_2<AgeOption> agePicker;//年龄选择器

    /**
     * Built once by showCityPicker and reused on later clicks, like agePicker.
     */
    public b_2<CityOption> cityPicker;//城市选择器

    /**
     * Last city chosen in onCitySelected; null when "all" is picked. It is copied into filter
     * together with district.
     */
    public String city;//地址名称

    /**
     * Second-level name from the city picker. It stays null for "all", for a province-only pick
     * and for the four municipalities.
     */
    public String district;//区域

    public RecyclerView searchList;// 搜索的列表页
    /**
     * Filled by the keyword search callbacks. Each row opens a chat with that user.
     */
    public RecyclerAdapter<TUser> searchAdapter;// 搜索的适配器

    public ImageView searchIcon;// 查询输入框的icon

    //创建携带筛选参数的Bundle
    public static Bundle createBundle(UserScreenFilter filter) {
        // Callers use this to launch the screen; the same EXTRA_USER_SCREEN key is read back in
        // initBeforeView and used for the returned result.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_USER_SCREEN, filter);
        return bundle;
    }

    //加载布局文件
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_screen;
    }
    //添加沉浸式
    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }
    //初始化数据
    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After a recreate the saved state wins over the original intent, so choices made before
        // rotation are not lost. On a first launch the intent extras must carry EXTRA_USER_SCREEN,
        // because filter is used without a null check afterwards.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        filter = bundle.getParcelable(EXTRA_USER_SCREEN);
    }
    //保存参数
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the edited filter across recreation; initBeforeView reads it back from this
        // bundle.
        outState.putParcelable(EXTRA_USER_SCREEN, filter);
    }
    //重置所有筛选条件并把筛选参数返回给上个页面
    private void resetFilterAndReturn(View view) {

        // Reset does not return an empty filter. Gender defaults to the opposite of the signed-in
        // user: own gender 0 gives 1, and own gender 1 or no signed-in user gives 0.
        TUser currentUser=UserManager.getInstance().getSelfUser();

        //根据当前用户的性别设置默认的性别筛选
        if(currentUser != null && currentUser.getGender() == 0){
            filter.setGender(1);
        }else{
            filter.setGender(0);
        }

        // Clearing to null means "no constraint"; the label code elsewhere shows the "all" string
        // whenever these are null.
        filter.setAuthentication(null);
        filter.setRealPerson(null);
        filter.setMinAge(null);
        filter.setMaxAge(null);
        filter.setDistrict(null);
        filter.setCity(null);

        // The labels are updated even though finish() follows immediately. The selection indices
        // and the city/district fields are left as they are.
        ageText.setText(getString(R.string.app_home_user_screen_age_all));
        cityText.setText(getString(R.string.app_home_user_screen_age_all));
        authenticationText.setText(getString(R.string.app_home_user_screen_age_all));
        realPersonText.setText(getString(R.string.app_home_user_screen_age_all));
        genderText.setText(getString(filter.getGender() == 0 ? R.string.app_common_female : R.string.app_common_male));

        Intent intent = new Intent();
        Bundle bundle=new Bundle();
        bundle.putParcelable(EXTRA_USER_SCREEN,filter);
        intent.putExtras(bundle);
        // The same result shape as returnFilterResult, so the caller reads both confirm and reset
        // from the EXTRA_USER_SCREEN extra.
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Confirm path: returns the filter as edited on this screen, with RESULT_OK.
     */
    private void returnFilterResult(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_USER_SCREEN, filter);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        // View lookup and all listener wiring happen here, so filter must already be set by
        // initBeforeView before this runs.
        super.setWindowBackground(savedInstanceState);
        //返回按钮的监听
        findViewById(R.id.iv_return).setOnClickListener(new RoomUserScreenBackClick(this));
        genderLayout = findViewById(R.id.ll_screen_gender);
        genderText = findViewById(R.id.tv_gender);

        authenticationLayout = findViewById(R.id.ll_user_authentication);
        authenticationText = findViewById(R.id.tv_user_authentication);

        realPersonLayout = findViewById(R.id.ll_real_person);
        realPersonText = findViewById(R.id.tv_real_person);

        ageLayout = findViewById(R.id.ll_user_age);
        ageText = findViewById(R.id.tv_user_age);

        cityLayout = findViewById(R.id.ll_user_city);
        cityText = findViewById(R.id.tv_user_city);

        confirmButton = findViewById(R.id.btn_confirm);

        // 初始化搜索输入框
        searchInput = findViewById(R.id.et_search_user);

        // 初始化搜索按钮
        searchButton = findViewById(R.id.btn_search);

        // 初始化重置按钮
        resetButton = findViewById(R.id.btn_reset);

        // 初始化搜索的列表页
        searchList = findViewById(R.id.search_list);

        // 初始化搜索的icon
        searchIcon = findViewById(R.id.iv_search);

        // 初始化适配器
        searchAdapter = new RecyclerAdapter<TUser>() {
            @Override
            public int getItemLayoutId(int type) {
                // Rows reuse the contact-search item layout and its view ids.
                return R.layout.app_item_my_contact_search;
            }

            @Override
            public void bindItem(ItemHolder holder, int position, TUser item) {
                View ll_item = holder.itemView.findViewById(R.id.ll_item);
                TextView tv_username = holder.itemView.findViewById(R.id.conversation_title);
                TextView tv_userId = holder.itemView.findViewById(R.id.conversation_sub_title);
                ImageView iv_img = holder.itemView.findViewById(R.id.ivAvatar);
                // 填充对应元素
                tv_username.setText(item.getNickName());
                // Concatenated with an empty string so the id is shown as text.
                tv_userId.setText(item.getUserId() + "");
                ImageLoader.getInstance().loadImage(RoomUserScreenActivity.this, item.getPortrait(), iv_img, null);
                // Tapping a row opens a chat with that user directly, with no gender check; the
                // id-search path does check gender.
                ll_item.setOnClickListener(v -> openChat(item, v));
            }


            private void openChat(TUser t, View view) {
                ActivityNavigator.getInstance().startChat(RoomUserScreenActivity.this, t.getUserId());
            }

        };
        // A LinearLayoutManager gives a plain vertical list of results.
        searchList.setAdapter(searchAdapter);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        ageLayout.setOnClickListener(new RoomUserScreenClickForwarder(this));
        cityLayout.setOnClickListener(this::onCityClick);
        //根据筛选参数显示性别
        int genderType = filter.getGender() == 0 ? R.string.app_common_female
                : R.string.app_common_male;
        genderText.setText(getString(genderType));
        //认证类型 通过是否存在私有变量的值来进行判断
        authenticationText.setText(filter.getAuthentication() == null ? getString(R.string.app_home_user_screen_age_all) :
                filter.getAuthentication() ? getString(R.string.app_common_certified) : getString(R.string.app_common_not_certified));
        authenticationText.setTextColor(filter.getAuthentication() == null ? 0xFF999999 : 0xFF242A38);

        //可以直接通过私有变量的值是否存在进行判断显示
        realPersonText.setText(filter.getRealPerson() == null ? getString(R.string.app_home_user_screen_age_all) :
                filter.getRealPerson() ? getString(R.string.app_common_certified) : getString(R.string.app_common_not_certified));
        realPersonText.setTextColor(filter.getRealPerson() == null ? 0xFF999999 : 0xFF242A38);

        //城市选择器赋值 首先确定是手动选择了城市还是手动选择了省 然后进行赋值
        cityText.setTextColor(TextUtils.isEmpty(filter.getCity()) ? 0xFF999999 : 0xFF242A38);
        ageText.setTextColor(filter.getMinAge() == null ? 0xFF999999 : 0xFF242A38);

        if (TextUtils.isEmpty(filter.getCity())) {
            cityText.setText(getString(R.string.app_home_user_screen_age_all));
        } else {
            // Matches what onCitySelected writes: a district is stored only with a city, and the
            // label is shown as "city-district". For example, a city A with district B is shown as
            // "A-B".
            if (TextUtils.isEmpty(filter.getDistrict())) {
                cityText.setText(filter.getCity());
            } else {
                cityText.setText(filter.getCity().concat("-")
                        .concat(filter.getDistrict()));
            }
        }
        //年龄选择器赋值 直接通过判断私有变量的值是否存在即可
        if (filter.getMinAge() == null) {
            ageText.setText(getString(R.string.app_home_user_screen_age_all));
        } else {
            // Shown as "min~max", for example 20~30. onAgeSelected sets both bounds from the
            // picker indices.
            ageText.setText(StringFormatter.format("%d~%d", filter.getMinAge(), filter.getMaxAge()));
        }

        genderLayout.setOnClickListener(new RoomUserScreenGenderClick(this));
        authenticationLayout.setOnClickListener(new RoomUserScreenAuthenticationClick(this));
        realPersonLayout.setOnClickListener(new RoomUserScreenRealPersonClick(this));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String _str = s.toString();
                // Every edit first resets the button to its disabled look, so the branches below
                // only ever enable it.
                searchButton.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                searchButton.setEnabled(false);
                if (TextUtils.isEmpty(_str)) {
                    return;
                }
                // 判断是否是数字，数字少于6位时不可搜索
                try {
                    Long l = Long.valueOf(Long.parseLong(_str));
                    // Digits only enable the button from six characters on: "12345" stays disabled
                    // and "123456" enables it. A leading minus sign still parses, so "-12345"
                    // counts as six characters.
                    if (l != null && _str.length() >= 6) {
                        searchButton.setBackgroundResource(R.drawable.app_solid_ff419afc_corners_3dp);
                        searchButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    // Any text that does not parse as a long enables the button, including a
                    // nickname like "abc" and a digit string too long for a long, such as 20
                    // nines.
                    searchButton.setBackgroundResource(R.drawable.app_solid_ff419afc_corners_3dp);
                    searchButton.setEnabled(true);
                }
            }
        });
        // The icon and the button call different search methods; see forwardSearchClick and
        // forwardSearchByIdClick.
        searchIcon.setOnClickListener(new RoomUserScreenSearchClick(this));
        searchButton.setOnClickListener(new RoomUserScreenSearchByIdClick(this));
        resetButton.setOnClickListener(new RoomUserScreenResetClick(this));
        confirmButton.setOnClickListener(new RoomUserScreenConfirmClick(this));

    }
    //返回按钮的点击事件
    private void onBackClick(View view) {
        finish();
    }
    //显示年龄选择器
    private void onAgePickerClick(View view) {
        // The first click builds and shows the picker. Later clicks call v() on the stored
        // instance instead of building a new one.
        if (agePicker == null) {
            showAgePicker();
        } else {
            agePicker.v();
        }
    }
    //显示城市选择器
    private void onCityClick(View view) {
        if(cityPicker == null){
            showCityPicker();
        }else{
            cityPicker.v();
        }
    }
    //性别选择
    private void onGenderClick(View view) {
        // The current choice is read from the label text, so the label must match the
        // app_common_female string exactly for the female state to be detected.
        boolean isFemale = genderText.getText().toString().equals(getString(R.string.app_common_female));
        String male = getString(R.string.app_common_male);
        String female = getString(R.string.app_common_female);
        // The male label goes in as the first text and the female label as the second.
        // onWechatSelected maps a true answer to female and gender 0.
        showPhoneWechatDialog(isFemale, male, female);
    }
    //显示性别选择器
    public final void showPhoneWechatDialog(boolean isWechat, String weChatText, String phoneText) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(PHONE_WECHAT_TAG);
        // If a dialog with this tag is still attached, for example after a quick double tap, no
        // second dialog is shown.
        if (fragment == null) {
            PhoneAndWeixinDialog.newInstance(isWechat, weChatText, phoneText)
                    .show(getSupportFragmentManager(), PHONE_WECHAT_TAG);
        }
    }
    //显示认证选择
    private void onAuthenticationClick(View view) {
        String weChatText = getString(R.string.app_common_certified);
        String phoneText = getString(R.string.app_common_not_certified);
        showAuthenticationDialog(authenticationSelection, weChatText, phoneText);
    }
    //显示真人验证选择
    private void onRealPersonClick(View view) {
        String weChatText = getString(R.string.app_common_certified);
        String phoneText = getString(R.string.app_common_not_certified);
        showRealPersonDialog(realPersonSelection, weChatText, phoneText);
    }
    //显示真人验证的dialog
    public final void showRealPersonDialog(int checkedItem, String weChatText,
                                           String phoneText) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(REAL_PERSON_TAG);
        if (fragment == null) {
            // "all" is the extra first choice. Its index together with the two labels gives the
            // values 0, 1 and 2 that applyRealPersonFilter decodes.
            DoubleChoiceDialog.newInstance(checkedItem, getString(R.string.app_home_user_screen_age_all), weChatText, phoneText)
                    .show(getSupportFragmentManager(), REAL_PERSON_TAG);
        }
    }
    //显示认证的dialog
    public final void showAuthenticationDialog(int checkedItem, String weChatText,
                                               String phoneText) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(AUTHENTICATION_TAG);
        // Same guard as the real-person dialog, under its own tag, so the two dialogs do not block
        // each other.
        if (fragment == null) {
            DoubleChoiceDialog.newInstance(checkedItem, getString(R.string.app_home_user_screen_age_all), weChatText, phoneText)
                    .show(getSupportFragmentManager(), AUTHENTICATION_TAG);
        }
    }
    @Override
    public void onWechatSelected(boolean isWechat) {
        // 获取所选性别的文本信息
        String selectedGender = isWechat ? getString(R.string.app_common_female) : getString(R.string.app_common_male);
        genderText.setText(selectedGender);// 设置所选性别文本
        // true gives 0 (female) and false gives 1 (male), the same encoding the label code in
        // setWindowBackground reads.
        filter.setGender(isWechat ? 0 : 1);// 设置性别筛选的值
    }
    @Override
    public void onChoiceSelected(DoubleChoiceDialog dialog, int it) {
        // Both choice dialogs report here, and the tag they were shown with decides which filter
        // field changes.
        String tag = dialog.getTag();//获取弹窗的tag
        if (tag.equals(AUTHENTICATION_TAG)) {//认证的弹窗
            // Stored so that the next showAuthenticationDialog opens with this item checked.
            authenticationSelection = it;//保存选择的值 便于下次显示
            applyAuthenticationFilter(it);//进行认证筛选条件的赋值

        } else if (tag.equals(REAL_PERSON_TAG)) {//真人验证的弹窗 也同样如此
            realPersonSelection = it;
            applyRealPersonFilter(it);

        }
    }


    /**
     * 点击认证或者真人验证之后要进行的操作
     *
     * @param selection
     */
    public final void applyAuthenticationFilter(int selection) {//是否为认证
        // 1 gives true and 2 gives false. Any other value, including 0 and the initial -1, clears
        // the filter to null and shows "all".
        switch (selection) {
            case 1:
                filter.setAuthentication(true);//如果是0 默认为全部 是1则认证 2则未认证
                authenticationText.setText(R.string.app_common_certified);
                break;
            case 2:
                filter.setAuthentication(false);
                authenticationText.setText(R.string.app_common_not_certified);
                break;
            default:
                filter.setAuthentication(null);
                authenticationText.setText(R.string.app_home_user_screen_age_all);
                break;
        }
        // The label color follows the filter value just set, not the index: null gets the unset
        // color.
        authenticationText.setTextColor(filter.getAuthentication() == null ? 0xFF999999 : 0xFF242A38);//根据是否为空赋予对应的值
    }
    public final void applyRealPersonFilter(int selection) {//是否为真人验证
        // Same decoding as applyAuthenticationFilter: 1 is true, 2 is false and anything else is
        // null.
        switch (selection) {
            case 1:
                filter.setRealPerson(true);//同理
                realPersonText.setText(R.string.app_common_certified);
                break;
            case 2:
                filter.setRealPerson(false);
                realPersonText.setText(R.string.app_common_not_certified);
                break;
            default:
                filter.setRealPerson(null);
                realPersonText.setText(getString(R.string.app_home_user_screen_age_all));
                break;
        }
        realPersonText.setTextColor(filter.getRealPerson() == null ? 0xFF999999 : 0xFF242A38);
    }
    //显示年龄选择器
    public final void showAgePicker() {
        // The builder gets onAgeSelected for the final pick and onAgeScrolled for scrolling. The
        // returned picker is stored in agePicker so that later clicks reuse it.
        agePicker = new x4.a_2(this, this::onAgeSelected)//创建对应的选择器 调用对应的onAgeSelected方法
                .f(this::onAgeScrolled)//选择器滚动赋值
                .e(5)
                .i(0, 0)
                .a();//创建对象
        // The same option list is passed twice, so index p and index c in the callbacks both refer
        // to AgeOption.getOptions().
        agePicker.A(AgeOption.getOptions(), AgeOption.getOptions(), null);//赋值
        agePicker.v();//显示选择器
    }
    //城市选择器
    public final void showCityPicker() {
        // provinces and citys are captured by the selection lambda, so the indices the picker
        // reports are looked up in the very lists it was given. citys.get(p) must line up with
        // provinces.get(p).
        List<List<CityOption>> citys = CityOption.getCities(true);
        List<CityOption> provinces = CityOption.getProvinces(true);
        cityPicker = new x4.a_2(this, (p, c, d, v) ->
                onCitySelected(provinces, citys, p, c, d, v))
                .d(20)
                .i(0, 1)
                .c(true).b(false)
                .g(0)
                .a();

        cityPicker.C(provinces, citys);
        cityPicker.v();
    }
    //年龄选择滚动时保证最大年龄不小于最小年龄
    private void onAgeScrolled(int p, int c, int d) {
        // Keeps the second index at least the first. With p=3 and c=1 it passes 3 and 3, with p=2
        // and c=5 it passes 2 and 5, and with p=0 the second is forced to 0 ("all").
        agePicker.F(p, p == 0 ? 0 : Math.max(c, p));
    }
    //选择年龄的方法
    private void onAgeSelected(int p, int c, int d, View view) {
        List<AgeOption> options = AgeOption.getOptions();
        //选择的p为0的话 则为全部
        String ageText = p == 0 ? getString(R.string.app_home_user_screen_age_all) : p == c ?
                options.get(p).getName() :
                options.get(p).getName() + "~" + options.get(c).getName();
        this.ageText.setText(ageText);

        // Index 0 is the "all" entry, so it becomes null instead of an age. Each bound is decided
        // separately from its own index.
        filter.setMinAge(p == 0 ? null : options.get(p).getAge());
        filter.setMaxAge(c == 0 ? null : options.get(c).getAge());
        this.ageText.setTextColor(filter.getMinAge() == null ? 0xFF999999 : 0xFF242A38);
    }
    //p为省份下标，c为城市下标；直辖市只显示省份名称
    private void onCitySelected(List<CityOption> provinces, List<List<CityOption>> cities,
                                int p, int c, int d, View view) {
        // p=0 is the "all" entry and clears both city and district.
        if (p == 0) {
            this.city = null;
            this.district = null;
            cityText.setText(getString(R.string.app_home_user_screen_age_all));
        } else if (c == 0) {
            this.city = provinces.get(p).getName();
            cityText.setText(city);
            district = null;
        } else if (provinces.get(p).getName().contains(getString(R.string.app_user_home_city_beijing)) ||
                provinces.get(p).getName().contains(getString(R.string.app_user_home_city_shanghai))
                || provinces.get(p).getName().contains(getString(R.string.app_user_home_city_chongqing))
                || provinces.get(p).getName().contains(getString(R.string.app_user_home_city_tianjin))) {
            this.city = provinces.get(p).getName();
            cityText.setText(city);
            district = null;
        } else {
            this.city = provinces.get(p).getName();
            // Otherwise the label is "province-city", for example provinces.get(5) with
            // cities.get(5).get(3). The province name goes into city and the sub-entry into
            // district.
            district = cities.get(p).get(c).getName();
            cityText.setText(city.concat("-").concat(district));
        }
        // The filter is updated only after every branch has set both fields, so a stale district
        // never stays next to a new city.
        filter.setCity(city);
        filter.setDistrict(district);
        cityText.setTextColor(TextUtils.isEmpty(filter.getCity()) ? 0xFF999999 : 0xFF242A38);
    }
    //根据输入内容搜索用户
    private void runSearchFromInputList(View view) {
        // Search button path. Non-numeric text fills the result list, and a parseable number is
        // looked up as a single user id.
        String _str = searchInput.getText().toString();
        if (TextUtils.isEmpty(_str)) {
            return;
        }
        boolean isNumber = false;
        // 判断是否是数字
        try {
            // Any string that Long.parseLong accepts counts as a number, including "0012" and
            // "-5". Anything else, such as text or overflowing digits, falls back to the keyword
            // search.
            Long l = Long.valueOf(Long.parseLong(_str));
            if (l != null) {
                isNumber = true;
            }
        } catch (Exception e) {
        }
        // 不是数字查询列表
        if (!isNumber) {
            // The keyword goes in as a one-element list. Results come back on the main thread and
            // the subscription is disposed at ON_DESTROY. Failures go to the TransferCallback
            // service.
            ApiRepository.getInstance().searchUsers(Arrays.asList(_str))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::applySearchResultsList, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            // Parsed a second time here because the first parse only set the flag.
            ApiRepository.getInstance().getUserInfo(Long.parseLong(_str))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::startChatWithUser, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }
    private void startChatWithUser(TUser t_user) throws Exception {
        // A null user shows nothing and does not open a chat.
        if (t_user == null) {
            return;
        }
        TUser user = UserManager.getInstance().getSelfUser();
        // A found user with the same gender as the signed-in user is reported through onCancel
        // with a not-found message, and no chat is opened. With no signed-in user this check is
        // skipped.
        if (user != null && t_user.getGender() == user.getGender()) {
            ServiceLocator.getInstance(TransferCallback.class).onCancel("该用户不存在!");
            return;
        }
        ActivityNavigator.getInstance().startChat(this, t_user.getUserId());
    }
    //显示搜索结果
    private void applySearchResultsList(List<TUser> t_users) throws Exception {
        Log.d("TAG", "onViewCreated: 当前用户" + com.alibaba.fastjson.JSON.toJSONString(t_users));
        // A null response is swapped for an empty list, so the adapter is cleared instead of
        // keeping old rows.
        if (t_users == null) {
            t_users = new ArrayList<>();
        }
        searchAdapter.setData(t_users);
    }

    //根据输入内容搜索用户
    private void runSearchFromInput(View view) {
        // Search icon path. It takes the same steps as runSearchFromInputList and only the two
        // result callbacks differ.
        String _str = searchInput.getText().toString();
        if (TextUtils.isEmpty(_str)) {
            return;
        }
        boolean isNumber = false;
        // 判断是否是数字
        try {
            Long l = Long.valueOf(Long.parseLong(_str));
            if (l != null) {
                isNumber = true;
            }
        } catch (Exception e) {
        }
        // 不是数字查询列表
        if (!isNumber) {
            ApiRepository.getInstance().searchUsers(Arrays.asList(_str))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::applySearchResults, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            ApiRepository.getInstance().getUserInfo(Long.parseLong(_str))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::startChatWithSearchedUser, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    /**
     * Public entry for the handler below. It follows the same numeric-or-keyword split as the
     * click handlers.
     */
    public final void performSearch() {
        // 获取输入框的字符串
        String _str = searchInput.getText().toString();
        if (TextUtils.isEmpty(_str)) {
            return;
        }
        boolean isNumber = false;
        // 判断是否是数字
        try {
            Long l = Long.valueOf(Long.parseLong(_str));
            if (l != null) {
                isNumber = true;
            }
        } catch (Exception e) {
        }
        // 不是数字查询列表
        if (!isNumber) {
            ApiRepository.getInstance().searchUsers(Arrays.asList(_str))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::updateSearchResults, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            ApiRepository.getInstance().getUserInfo(Long.parseLong(_str))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::startChatWithFoundUser, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }
    //收到消息后执行搜索
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what equals 10000 start a search; all other messages are
            // ignored.
            if (msg.what == 10000) {
                performSearch();
            }
        }
    };
    //打开聊天窗口的方法
    private void startChatWithFoundUser(TUser t_user) throws Exception {
        if (t_user == null) {
            return;
        }
        TUser user = UserManager.getInstance().getSelfUser();
        // Same gender rule as startChatWithUser: a user of the signed-in user's gender is reported
        // as not found.
        if (user != null && t_user.getGender() == user.getGender()) {
            ServiceLocator.getInstance(TransferCallback.class).onCancel("该用户不存在!");
            return;
        }
        ActivityNavigator.getInstance().startChat(this, t_user.getUserId());
    }
    //显示搜索结果
    private void updateSearchResults(List<TUser> t_users) throws Exception {
        Log.d("TAG", "onViewCreated: 当前用户" + com.alibaba.fastjson.JSON.toJSONString(t_users));
        if (t_users == null) {
            t_users = new ArrayList<>();
        }

        // Unlike the other list callbacks, this one checks that searchAdapter exists before using
        // it.
        if (searchAdapter != null) {
            searchAdapter.setData(t_users);
        }
    }
    private void startChatWithSearchedUser(TUser t_user) throws Exception {
        if (t_user == null) {
            return;
        }
        TUser user = UserManager.getInstance().getSelfUser();
        // Same null and gender checks before opening a chat as the other id-search callbacks.
        if (user != null && t_user.getGender() == user.getGender()) {
            ServiceLocator.getInstance(TransferCallback.class).onCancel("该用户不存在!");
            return;
        }
        ActivityNavigator.getInstance().startChat(this, t_user.getUserId());
    }
    private void applySearchResults(List<TUser> t_users) throws Exception {
        Log.d("TAG", "onViewCreated: 当前用户" + com.alibaba.fastjson.JSON.toJSONString(t_users));
        // Null becomes an empty list so the previous results are cleared.
        if (t_users == null) {
            t_users = new ArrayList<>();
        }
        searchAdapter.setData(t_users);
    }

    // Static entry points of the throttled click classes (one per button).

    public static void forwardAgeClick(RoomUserScreenActivity activity, View view) {
        // These static methods let the click classes outside this class call the private handlers,
        // passing the activity in explicitly.
        activity.onAgePickerClick(view);
    }

    public static void forwardAuthenticationClick(RoomUserScreenActivity activity, View view) {
        activity.onAuthenticationClick(view);
    }

    public static void forwardBackClick(RoomUserScreenActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void forwardResetClick(RoomUserScreenActivity activity, View view) {
        // The reset button both clears the filter and closes the screen; the user does not need to
        // press confirm.
        activity.resetFilterAndReturn(view);
    }

    public static void forwardGenderClick(RoomUserScreenActivity activity, View view) {
        activity.onGenderClick(view);
    }

    public static void forwardRealPersonClick(RoomUserScreenActivity activity, View view) {
        activity.onRealPersonClick(view);
    }

    public static void forwardResultConfirm(RoomUserScreenActivity activity, View view) {
        // The confirm button returns the filter unchanged from its current edited state.
        activity.returnFilterResult(view);
    }

    /** Search icon (app.home.RoomUserScreenSearchClick). */
    public static void forwardSearchClick(RoomUserScreenActivity activity, View view) {
        // Non-numeric results are shown through applySearchResults, and a numeric id goes to
        // startChatWithSearchedUser.
        activity.runSearchFromInput(view);
    }

    /** Search button: a numeric input is taken as a user id (app.home.RoomUserScreenSearchByIdClick). */
    public static void forwardSearchByIdClick(RoomUserScreenActivity activity, View view) {
        // Non-numeric results are shown through applySearchResultsList, and a numeric id goes to
        // startChatWithUser.
        activity.runSearchFromInputList(view);
    }
}
