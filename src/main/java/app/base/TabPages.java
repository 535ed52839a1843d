/*
 * Switches one container between tab pages. A click on a tab title calls select, which works in
 * one transaction: it adds the chosen page under tagPrefix plus its index when no fragment has
 * that tag yet, shows it otherwise, and hides each other page it finds. Pages are looked up by
 * tag, so ones the manager already holds are shown again rather than added twice.
 */
package app.base;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A row of tab titles over one container: choosing a tab shows its fragment (made on first use)
 * and hides the others. Used by the screens that host several pages of one list.
 */
public class TabPages {

    public interface PageFactory {
        Fragment create(int index);
    }

    public final FragmentManager manager;
    public final int containerId;
    public final String tagPrefix;
    public final TextView[] tabs;
    public final PageFactory factory;
    /**
     * Index of the shown tab; it is -1 until the first select, so select(0) is never skipped.
     */
    public int current = -1;

    public TabPages(FragmentManager manager, int containerId, String tagPrefix, TextView[] tabs, PageFactory factory) {
        this.manager = manager;
        this.containerId = containerId;
        this.tagPrefix = tagPrefix;
        this.tabs = tabs;
        this.factory = factory;
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            tabs[i].setOnClickListener(v -> select(index));
        }
    }

    public void select(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag(tagPrefix + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(containerId, factory.create(i), tagPrefix + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabs[i].setSelected(i == index);
        }
        // The commit runs at once, so the fragments match current and the selected titles when
        // select returns.
        transaction.commitNowAllowingStateLoss();
        current = index;
    }
}
