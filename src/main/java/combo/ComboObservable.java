package combo;

import androidx.lifecycle.MutableLiveData;

/**
 * One slot of the gift combo banner: holds the combo shown there (null = the slot is free) and
 * tells its observer, the banner item, each time that changes.
 */
public class ComboObservable<T> extends MutableLiveData<T> {

    /** True while the slot shows nothing. */
    public boolean isFree() {
        return getValue() == null;
    }
}
