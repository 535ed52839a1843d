/*
 * Builds its screen in code: a black FrameLayout holding the pager, a text indicator and, when A1
 * gives one, the subclass layout on top. The indicator is always the number text, whereas the
 * library's builder can also choose a dot indicator.
 */
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.wight.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import uc.BaseFragment;

/**
 * Stand-in for the preview library's GPreviewActivity (ZoomPreviewPicture; not served): shows the
 * image list given by GPreviewBuilder in a pager, one page (the builder's user fragment, by default
 * uc.BaseFragment) per image, starting at the chosen index, with an index indicator (e_2.f).
 * Subclass hooks: getLayoutId/A1 = a layout drawn over the pager, getStatusViewId = a view sized
 * to the status bar, P1 = theme, initData, initView/F1 = set-up, G1 = indicator visible,
 * Q1 = the pager, U1 = close the preview.
 */
public class GPreviewActivity extends FragmentActivity {
    public List<Parcelable> imgUrls = new ArrayList<>();
    public int currentIndex;
    public boolean singleFling;
    public boolean drag;
    public boolean fullscreen;
    public Class<? extends Fragment> fragmentClass = BaseFragment.class;
    private PhotoViewPager viewPager;
    private TextView indexView;
    private boolean viewsReady;

    public int getLayoutId() {
        return 0;
    }

    public int A1() {
        return getLayoutId();
    }

    public int getStatusViewId() {
        return 0;
    }

    public int P1() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (P1() != 0) {
            setTheme(P1());
        }
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new PhotoViewPager(this);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexView = new TextView(this);
        indexView.setId(e_2.f);
        indexView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indexView, indexParams);
        if (A1() != 0) {
            root.addView(LayoutInflater.from(this).inflate(A1(), root, false));
        }
        setContentView(root);
        applyStatusView();
        F1(savedInstanceState);
    }

    private void applyStatusView() {
        if (getStatusViewId() == 0) {
            return;
        }
        View statusView = findViewById(getStatusViewId());
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusView != null && resId != 0) {
            ViewGroup.LayoutParams lp = statusView.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(resId);
            statusView.setLayoutParams(lp);
        }
    }

    /** Reads the builder's extras, or the state saved by onSaveInstanceState. */
    @SuppressWarnings("unchecked")
    public void initData(Bundle savedInstanceState) {
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source == null) {
            return;
        }
        ArrayList<Parcelable> list = source.getParcelableArrayList(GPreviewBuilder.KEY_IMAGE_PATHS);
        imgUrls = list != null ? list : new ArrayList<>();
        currentIndex = source.getInt(GPreviewBuilder.KEY_POSITION, 0);
        singleFling = source.getBoolean(GPreviewBuilder.KEY_SINGLE_FLING, false);
        drag = source.getBoolean(GPreviewBuilder.KEY_DRAG, true);
        fullscreen = source.getBoolean(GPreviewBuilder.KEY_FULLSCREEN, false);
        Object cls = source.getSerializable(GPreviewBuilder.KEY_CLASS_NAME);
        if (cls instanceof Class && Fragment.class.isAssignableFrom((Class<?>) cls)) {
            fragmentClass = (Class<? extends Fragment>) cls;
        }
    }

    /** Set-up of the views; initView is the same step under its real name. */
    public void F1(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
        if (viewsReady) {
            return;
        }
        viewsReady = true;
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return imgUrls.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showIndex();
            }
        });
        if (!imgUrls.isEmpty()) {
            currentIndex = Math.max(0, Math.min(imgUrls.size() - 1, currentIndex));
            viewPager.setCurrentItem(currentIndex, false);
        }
        showIndex();
    }

    private Fragment createPage(int position) {
        Fragment page;
        try {
            page = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create preview page " + fragmentClass, e);
        }
        Parcelable item = imgUrls.get(position);
        Bundle args = BaseFragment.arguments(item instanceof IThumbViewInfo ? (IThumbViewInfo) item : null, singleFling);
        args.putParcelable(BaseFragment.KEY_ITEM, item);
        page.setArguments(args);
        return page;
    }

    private void showIndex() {
        indexView.setText(imgUrls.size() > 1 ? (currentIndex + 1) + "/" + imgUrls.size() : "");
    }

    /** Shows or hides the index indicator. */
    public void G1(boolean visible) {
        indexView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public PhotoViewPager Q1() {
        return viewPager;
    }

    /** Closes the preview. */
    public void U1() {
        // Closes at once with no transition, whereas the library's back handling first animates
        // the current image back to its thumbnail before finishing.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        U1();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(GPreviewBuilder.KEY_IMAGE_PATHS, new ArrayList<>(imgUrls));
        outState.putInt(GPreviewBuilder.KEY_POSITION, currentIndex);
        outState.putBoolean(GPreviewBuilder.KEY_SINGLE_FLING, singleFling);
        outState.putBoolean(GPreviewBuilder.KEY_DRAG, drag);
        outState.putBoolean(GPreviewBuilder.KEY_FULLSCREEN, fullscreen);
        outState.putSerializable(GPreviewBuilder.KEY_CLASS_NAME, fragmentClass);
    }
}
