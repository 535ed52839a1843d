package screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pickerdata.PickerItem;
import region.Region;

/**
 * An option of the user filter's city wheels (provinces, and the cities of the province at the
 * same index), from the province/city list of region.Region. With withAll both wheels start with
 * "all": province 0 clears the city filter, city 0 keeps the province alone.
 */
public class CityOption implements PickerItem {
    private final String name;

    public CityOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static List<CityOption> getProvinces(boolean withAll) {
        List<CityOption> provinces = new ArrayList<>();
        if (withAll) {
            provinces.add(new CityOption(Region.allLabel()));
        }
        for (String name : Region.provinceNames()) {
            provinces.add(new CityOption(name));
        }
        return provinces;
    }

    /** One list per entry of getProvinces(withAll); with withAll each starts with "all". */
    public static List<List<CityOption>> getCities(boolean withAll) {
        List<List<CityOption>> cities = new ArrayList<>();
        if (withAll) {
            cities.add(Collections.singletonList(new CityOption(Region.allLabel())));
        }
        for (List<String> names : Region.cityNames()) {
            List<CityOption> list = new ArrayList<>();
            if (withAll) {
                list.add(new CityOption(Region.allLabel()));
            }
            for (String name : names) {
                list.add(new CityOption(name));
            }
            cities.add(list);
        }
        return cities;
    }
}
