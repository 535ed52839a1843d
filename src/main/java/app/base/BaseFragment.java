package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's fragments, in the pattern of app.base.ui.BaseActivity: the subclass names its
 * layout and fills in hooks that this class calls from the Fragment lifecycle.
 * <ul>
 * <li>onFragmentCreate(Bundle): after onCreate, before any view exists (arguments are read here)</li>
 * <li>onFragmentViewCreated(View, Bundle): after the layout is inflated</li>
 * <li>onFragmentResume(): on every resume (subclasses build their views lazily on the first call)</li>
 * <li>onFragmentPause(): on every pause</li>
 * <li>onFragmentDestroy(): when the fragment is destroyed (subscriptions made in onFragmentResume are released here)</li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The layout this fragment inflates. Zero means no layout; getLayoutRes and h2 are asked next,
     * then getContentView.
     */
    public int getLayoutId() {
        return 0;
    }

    public int getLayoutRes() {
        return 0;
    }

    public int h2() {
        return 0;
    }

    /**
     * A ready-made view used when no layout id is given.
     */
    public View getContentView() {
        return null;
    }

    /**
     * Whether the inflated layout is attached to the container right away.
     */
    public boolean isAttachToParent(ViewGroup container) {
        return false;
    }

    /**
     * A view placed above the content, or null.
     */
    public View getHeaderView() {
        return null;
    }

    /**
     * Lets the subclass put the header into the root itself. Returns true when it did.
     */
    public boolean addHeaderView(ViewGroup parent) {
        return false;
    }

    /**
     * A view laid over the whole content, or null.
     */
    public View getOverlayView() {
        return null;
    }

    /**
     * Asked for each touch on the root view. Returning true consumes it.
     */
    public boolean onInterceptTouch(ViewGroup root) {
        return false;
    }

    /**
     * The placeholder view that is given the height of the status bar, or null.
     */
    public View getStatusView() {
        return null;
    }

    public View getStatusBarView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    public void onFragmentCreate(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = getLayoutRes();
        }
        if (layoutId == 0) {
            layoutId = h2();
        }
        View root;
        if (layoutId != 0) {
            boolean attach = container != null && isAttachToParent(container);
            root = inflater.inflate(layoutId, container, attach);
            if (attach) {
                // inflate returned the container; the fragment's own view is the last child.
                root = container.getChildAt(container.getChildCount() - 1);
                container.removeView(root);
            }
        } else {
            root = getContentView();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            View header = getHeaderView();
            if (header != null && !addHeaderView(group)) {
                group.addView(header, 0);
            }
            View overlay = getOverlayView();
            if (overlay != null) {
                FrameLayout frame = new FrameLayout(inflater.getContext());
                frame.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frame.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                root = frame;
            }
            root.setOnTouchListener(this::onRootTouch);
        }
        return root;
    }

    private boolean onRootTouch(View view, MotionEvent event) {
        return view instanceof ViewGroup && onInterceptTouch((ViewGroup) view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusView = getStatusView();
        if (statusView == null) {
            statusView = getStatusBarView();
        }
        if (statusView != null) {
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            if (params != null) {
                params.height = ImmersionBar.getStatusBarHeight(this);
                statusView.setLayoutParams(params);
            }
        }
        onFragmentViewCreated(view, savedInstanceState);
    }

    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    public void onFragmentResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    public void onFragmentPause() {
    }

    @Override
    public void onDestroy() {
        onFragmentDestroy();
        super.onDestroy();
    }

    public void onFragmentDestroy() {
    }

    /**
     * A view of this fragment's layout by id, or null before the view exists.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public <T extends View> T g2(int id) {
        return findView(id);
    }

    /**
     * The hosting activity as a context (for views built in code).
     */
    public Context getActivityContext() {
        return requireActivity();
    }

    /**
     * Lets this page draw under a transparent status bar; darkFont picks dark status icons for a
     * light page.
     */
    public void setImmersiveStatusBar(boolean darkFont) {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(darkFont)
                .init();
    }

    public void setStatusBarTransparent(boolean darkFont) {
        setImmersiveStatusBar(darkFont);
    }

    public void setImmersive(boolean darkFont) {
        setImmersiveStatusBar(darkFont);
    }
}
