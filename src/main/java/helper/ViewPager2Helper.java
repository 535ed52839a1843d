/*
 * Forwards every page scroll, page selection and scroll-state change of a ViewPager2 to a
 * MagicIndicator, so the indicator tracks the pager.
 */
package helper;

import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.magicindicator.MagicIndicator;

/**
 * Ties a MagicIndicator to a ViewPager2: every page callback of the pager reaches the indicator.
 */
public final class ViewPager2Helper {
    private ViewPager2Helper() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager2 viewPager) {
        // The callback is registered and never unregistered, so each bind call adds another
        // forwarder and the pager keeps the indicator referenced.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
