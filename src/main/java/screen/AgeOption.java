package screen;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pickerdata.PickerItem;

/**
 * The ages the user filter's age wheels offer: first "all" (no limit), then every adult age from
 * MIN_AGE to MAX_AGE. The same list serves the lower and the upper wheel.
 */
public class AgeOption implements PickerItem {
    public static final int MIN_AGE = 18;
    public static final int MAX_AGE = 60;

    private static List<AgeOption> options;

    private final Integer age;
    private final String name;

    private AgeOption(Integer age, String name) {
        this.age = age;
        this.name = name;
    }

    /** "All" (age null) followed by MIN_AGE..MAX_AGE. */
    public static synchronized List<AgeOption> getOptions() {
        if (options == null) {
            List<AgeOption> list = new ArrayList<>(MAX_AGE - MIN_AGE + 2);
            list.add(new AgeOption(null, Utils.getApp().getString(R.string.app_home_user_screen_age_all)));
            for (int age = MIN_AGE; age <= MAX_AGE; age++) {
                list.add(new AgeOption(age, String.valueOf(age)));
            }
            options = Collections.unmodifiableList(list);
        }
        return options;
    }

    /** The age, or null for "all". */
    public Integer getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
