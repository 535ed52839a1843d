package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserAttributes {
    public LocationBean location;
    public int height;
    public WeightBean weight;
    public BodyBean body;
    public CharmPartBean charmPart;
    public long yearIncome;
    public EducationBean education;
    public int loveState;
    public int heartBeatType;
    public OccupationBean occupation;
    public HobbyBean hobby;
    public MainAttributeBean mainAttribute;
    public PrimaryItemBean primaryItem;
    public FirstAttributeBean firstAttribute;
    public SecondAttributeBean secondAttribute;
    public int emotionState;
    public LiveSituationBean liveSituation;
    public int trialMarriage;
    public AcceptAppointmentBean acceptAppointment;
    public HaveResidenceBean haveResidence;
    public HaveCarBean haveCar;
    public HaveDrinkBean haveDrink;
    public HaveSmokingBean haveSmoking;
    public int rank;

    public LocationBean getLocation() {
        return location;
    }

    public int getHeight() {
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

    public long getYearIncome() {
        return yearIncome;
    }

    public EducationBean getEducation() {
        return education;
    }

    public int getLoveState() {
        return loveState;
    }

    public int getHeartBeatType() {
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

    public int getEmotionState() {
        return emotionState;
    }

    public LiveSituationBean getLiveSituation() {
        return liveSituation;
    }

    public int getTrialMarriage() {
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

    public int getRank() {
        return rank;
    }

    public static class LocationBean {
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
}
