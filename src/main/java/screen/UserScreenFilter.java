/*
 * Holds the user screening choices and carries them between screens as a Parcelable. gender is a
 * primitive int, so it is never null and is 0 on a new filter; the other fields stay null until
 * set, meaning no limit. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package screen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter of the home user lists, set on the user screening page: gender (0 women, 1 men),
 * identity verified and real person (null = either), age range (null = any) and city and district
 * (null = anywhere).
 */
public class UserScreenFilter implements Parcelable {

    private int gender;
    private Boolean authentication;
    private Boolean realPerson;
    private Integer minAge;
    private Integer maxAge;
    private String city;
    private String district;

    public UserScreenFilter() {
    }

    protected UserScreenFilter(Parcel in) {
        gender = in.readInt();
        // readValue restores null as well as a value, so an unset flag or age survives the round
        // trip, which a primitive read would lose.
        authentication = (Boolean) in.readValue(Boolean.class.getClassLoader());
        realPerson = (Boolean) in.readValue(Boolean.class.getClassLoader());
        minAge = (Integer) in.readValue(Integer.class.getClassLoader());
        maxAge = (Integer) in.readValue(Integer.class.getClassLoader());
        city = in.readString();
        // readString gives back null for a string written as null, so an unset city or district
        // stays null.
        district = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: gender, the two flags, minAge, maxAge,
        // city, district. Changing one side alone shifts every field read after it.
        dest.writeInt(gender);
        dest.writeValue(authentication);
        dest.writeValue(realPerson);
        dest.writeValue(minAge);
        dest.writeValue(maxAge);
        dest.writeString(city);
        dest.writeString(district);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<UserScreenFilter> CREATOR = new Creator<UserScreenFilter>() {
        @Override
        public UserScreenFilter createFromParcel(Parcel in) {
            return new UserScreenFilter(in);
        }

        @Override
        public UserScreenFilter[] newArray(int size) {
            return new UserScreenFilter[size];
        }
    };

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Boolean getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Boolean authentication) {
        this.authentication = authentication;
    }

    public Boolean getRealPerson() {
        return realPerson;
    }

    public void setRealPerson(Boolean realPerson) {
        this.realPerson = realPerson;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
