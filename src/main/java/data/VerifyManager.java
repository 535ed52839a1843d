package data;

import java.util.HashMap;
import java.util.Map;

import app.error.ApiException;
import http.HttpClient;
import io.reactivex.Single;

/**
 * Checks before a call or chat that need the user to be verified.
 */
public final class VerifyManager {

    /** Error code of a check the user does not pass: real-person verification is needed. */
    public static final int CODE_NEED_REAL_PERSON = 14;

    private static final VerifyManager INSTANCE = new VerifyManager();

    private VerifyManager() {
    }

    public static VerifyManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the user has passed real-person verification for this scene (2 = calls); when not,
     * the Single ends with an ApiException carrying CODE_NEED_REAL_PERSON.
     */
    public Single<Boolean> checkRealPerson(int scene) {
        Map<String, Object> params = new HashMap<>();
        params.put("scene", scene);
        return HttpClient.getInstance().request("/api/user/certify/real_person/check").params(params)
                .asBean(Boolean.class)
                .map(passed -> {
                    if (!passed) {
                        throw new ApiException(CODE_NEED_REAL_PERSON, "real-person verification needed");
                    }
                    return Boolean.TRUE;
                });
    }
}
