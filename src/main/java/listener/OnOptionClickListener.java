package listener;

import android.view.View;

/**
 * Click on one option of an options dialog: the clicked view and the option's position.
 */
public interface OnOptionClickListener {
    void onOptionClick(View view, int position);
}
