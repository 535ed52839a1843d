package account;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ProgressRequestBody;
import app.notice.UserManager;
import http.HttpClient;
import io.reactivex.Single;

/**
 * The logged-in account: the user, the backpack (bag) logs, and uploads of the account's images.
 */
public final class AccountRepository {

    private static final AccountRepository INSTANCE = new AccountRepository();

    private AccountRepository() {
    }

    public static AccountRepository getInstance() {
        return INSTANCE;
    }

    /** The logged-in user, or null when logged out. */
    public TUser getCurrentUser() {
        return UserManager.getInstance().getCurrentUser();
    }

    /** Backpack changes older than lastLogId (the newest when null). */
    public Single<LogsBean> getLogs(Long lastLogId) {
        Map<String, Object> params = new HashMap<>();
        if (lastLogId != null) {
            params.put("lastId", lastLogId);
        }
        return HttpClient.getInstance().request("/api/user/bag/logs").params(params)
                .asBean(LogsBean.class);
    }

    /** Uploads the images; their URLs in the same order. */
    public Single<List<String>> uploadImages(List<?> files, ProgressRequestBody.ProgressListener listener) {
        return UserManager.getInstance().uploadImages(files, listener);
    }
}
