/*
 * Holds a user's profile attributes as read from JSON, one nested object per attribute, and each
 * nested object carries only a display name. Gson fills a field only when its key is present, so
 * any getter here may return null, and a caller reading getX().getName() must check the outer
 * value first. The classes add no behaviour: reading an attribute takes two steps, the attribute
 * object and then its name.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserAttributes {
    /**
     * The field names are the JSON keys Gson matches, since no renaming annotation is used, so
     * renaming a field here changes which key is read.
     */
    public LocationBean location;
    public HeightBean height;
    public WeightBean weight;
    public BodyBean body;
    public CharmPartBean charmPart;
    public YearIncomeBean yearIncome;
    public EducationBean education;
    public LoveStateBean loveState;
    public HeartBeatTypeBean heartBeatType;
    /**
     * occupation and hobby each hold a single name, so one value per attribute arrives here rather
     * than a list.
     */
    public OccupationBean occupation;
    public HobbyBean hobby;
    /**
     * mainAttribute, primaryItem, firstAttribute and secondAttribute are four separate keys with
     * the same one-field shape, and nothing in this class links them.
     */
    public MainAttributeBean mainAttribute;
    public PrimaryItemBean primaryItem;
    public FirstAttributeBean firstAttribute;
    public SecondAttributeBean secondAttribute;
    public EmotionStateBean emotionState;
    public LiveSituationBean liveSituation;
    public TrialMarriageBean trialMarriage;
    public AcceptAppointmentBean acceptAppointment;
    /**
     * The have* fields hold a name string like every other attribute here, not a boolean, so a yes
     * or no answer arrives as whatever text the server sends.
     */
    public HaveResidenceBean haveResidence;
    public HaveCarBean haveCar;
    public HaveDrinkBean haveDrink;
    public HaveSmokingBean haveSmoking;
    /**
     * rank is a nested object with a name, unlike the int rank of the ranking list items.
     */
    public RankBean rank;

    /**
     * The getters return the fields as they are, with no copying or default value, so a missing
     * attribute shows up here as null.
     */
    public LocationBean getLocation() {
        return location;
    }

    public HeightBean getHeight() {
        return height;
    }

    public WeightBean getWeight() {
        return weight;
    }

    public BodyBean getBody() {
        return body;
    }

    public CharmPartBean getCharmPart() {
        return charmPart;
    }

    public YearIncomeBean getYearIncome() {
        return yearIncome;
    }

    public EducationBean getEducation() {
        return education;
    }

    public LoveStateBean getLoveState() {
        return loveState;
    }

    public HeartBeatTypeBean getHeartBeatType() {
        return heartBeatType;
    }

    public OccupationBean getOccupation() {
        return occupation;
    }

    public HobbyBean getHobby() {
        return hobby;
    }

    public MainAttributeBean getMainAttribute() {
        return mainAttribute;
    }

    public PrimaryItemBean getPrimaryItem() {
        return primaryItem;
    }

    public FirstAttributeBean getFirstAttribute() {
        return firstAttribute;
    }

    public SecondAttributeBean getSecondAttribute() {
        return secondAttribute;
    }

    public EmotionStateBean getEmotionState() {
        return emotionState;
    }

    public LiveSituationBean getLiveSituation() {
        return liveSituation;
    }

    public TrialMarriageBean getTrialMarriage() {
        return trialMarriage;
    }

    public AcceptAppointmentBean getAcceptAppointment() {
        return acceptAppointment;
    }

    public HaveResidenceBean getHaveResidence() {
        return haveResidence;
    }

    public HaveCarBean getHaveCar() {
        return haveCar;
    }

    public HaveDrinkBean getHaveDrink() {
        return haveDrink;
    }

    public HaveSmokingBean getHaveSmoking() {
        return haveSmoking;
    }

    public RankBean getRank() {
        return rank;
    }

    /**
     * Each nested type below has the same single name field. They are kept as distinct classes, so
     * a value of one type cannot be passed where another is expected.
     */
    public static class LocationBean {
        /**
         * name stays null when the attribute object is present but has no name key.
         */
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class WeightBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class BodyBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class CharmPartBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class EducationBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class OccupationBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class HobbyBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class MainAttributeBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class PrimaryItemBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class FirstAttributeBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class SecondAttributeBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class LiveSituationBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class AcceptAppointmentBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class HaveResidenceBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class HaveCarBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class HaveDrinkBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class HaveSmokingBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Height, year income, love state, heart beat type, emotion state, trial marriage and rank
     * follow the same shape. Their order here differs from the field order above, which Gson
     * ignores.
     */
    public static class HeightBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class YearIncomeBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class LoveStateBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class HeartBeatTypeBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class EmotionStateBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class TrialMarriageBean {
        public String name;

        public String getName() {
            return name;
        }
    }

    public static class RankBean {
        public String name;

        public String getName() {
            return name;
        }
    }
}
