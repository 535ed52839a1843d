package data;

import screen.UserScreenFilter;

/**
 * The filter a home user list requests with: gender (true men, false women, null both), age
 * range, city, topic tag and online only (null = all). of() turns the screening page's filter into
 * one.
 */
public class FilterState {

    private Boolean gender;
    private Integer minAge;
    private Integer maxAge;
    private String city;
    private String tag;
    private Boolean online;

    public static FilterState of(UserScreenFilter filter) {
        FilterState state = new FilterState();
        state.gender = filter.getGender() == 1;
        state.minAge = filter.getMinAge();
        state.maxAge = filter.getMaxAge();
        state.city = filter.getCity();
        return state;
    }

    public Boolean getGender() {
        return gender;
    }

    public void setGender(Boolean gender) {
        this.gender = gender;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean isOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }
}
