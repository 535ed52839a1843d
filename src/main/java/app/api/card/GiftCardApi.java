package app.api.card;

import java.util.HashMap;

import http.HttpClient;
import io.reactivex.Single;

/**
 * Gift bag cards: a code changed for a gift bag.
 */
public class GiftCardApi {

    /**
     * The gift bag a card code gave: type 0 the novice bag, 1 a welfare bag, and its name.
     */
    public static class ExchangeResult {
        public int type;
        public String name;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    public static Single<ExchangeResult> exchange(String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        return HttpClient.getInstance()
                .request("/api/user/gift_card/exchange")
                .params(params)
                .asBean(ExchangeResult.class);
    }
}
