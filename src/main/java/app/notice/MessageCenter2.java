/*
 * Wraps the moment endpoints in RxJava Singles on one eagerly created instance, which registers
 * itself on the global bus in its constructor so its subscriber methods receive interaction events
 * from the first getInstance call on. Reads go straight to HTTP and turn the returned arrays into
 * mutable lists. Posting uploads any media first, then sends one JSON body through create, which
 * announces MomentCreatedEvent on success. Deletes and likes post MomentDeletedEvent or
 * MomentLikeEvent only when the server response reports success, while the unread interaction
 * count is replaced or incremented by bus events.
 */
package app.notice;

import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.InteractiveAddedEvent;
import app.event.MomentLikeEvent;
import app.events.InteractiveUnreadEvent;
import app.events.MomentCreatedEvent;
import app.locator.ServiceLocator;
import app.model.DynamicItem;
import app.model.FamilyCoverImage;
import app.model.MomentItem;
import core.GlobalEventBus;
import event.MomentDeletedEvent;
import http.HttpClient;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import model.VideoMomentParam;
import model.VoiceMomentParam;
import response.ApiResponse;
import upload.UploadFile;
import upload.UploadService;

/**
 * Moments (the square feed): pages of moments, a user's moments and counts, posting text, image,
 * video and voice moments, liking and deleting. Likes and deletions are announced on the bus so
 * every list showing the moment updates. Also keeps the unread count of interactions (likes and
 * comments on the user's own moments).
 */
public final class MessageCenter2 {

    /** Moment types as the screens read them: 0 images (none for a text moment), 1 video, 2 voice. */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VOICE = 2;

    private static final MessageCenter2 INSTANCE = new MessageCenter2();

    private final Gson gson = new Gson();
    /**
     * Set outright by InteractiveUnreadEvent and raised by one for each InteractiveAddedEvent; it
     * starts at 0 and nothing in this class resets it.
     */
    private volatile int interactiveUnreadNum;

    private MessageCenter2() {
        GlobalEventBus.getDefault().register(this);
    }

    public static MessageCenter2 getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return GlobalEventBus.getDefault();
    }

    /**
     * Same pair-wise builder as elsewhere: null values are left out, so params("lastId", null,
     * "pageSize", 20) sends only pageSize=20, and an odd final key is ignored.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- reading

    /** A page of the following feed: the moments of the users one follows, and one's own. */
    public Single<List<MomentItem>> getMomentsByPage(int pageNo, int pageSize) {
        return HttpClient.getInstance().request("/api/moment/follow/list")
                .params(params("pageNo", pageNo, "pageSize", pageSize))
                .asBean(MomentItem[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    /** The moments older than lastId (the newest when lastId is null). */
    public Single<List<MomentItem>> getMomentsAfter(Long lastId, int pageSize) {
        // A null lastId is dropped by params, so the request then carries only pageSize.
        return HttpClient.getInstance().request("/api/moment/list")
                .params(params("lastId", lastId, "pageSize", pageSize))
                .asBean(MomentItem[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    /**
     * Pages one user's moments by lastId in the same way as getMomentsAfter, and a null lastId is
     * likewise left out of the request.
     */
    public Single<List<DynamicItem>> getDynamicList(long userId, Long lastId, int pageSize) {
        return HttpClient.getInstance().request("/api/moment/user/list")
                .params(params("userId", userId, "lastId", lastId, "pageSize", pageSize))
                .asBean(DynamicItem[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    public Single<CountBean> getMomentCount(long userId) {
        return HttpClient.getInstance().request("/api/moment/count")
                .params(params("userId", userId))
                .asBean(CountBean.class);
    }

    /**
     * Delegates to getMomentCount, so both names send the same request for the same userId.
     */
    public Single<CountBean> getCount(long userId) {
        return getMomentCount(userId);
    }

    /** The media (images, videos) of a user's moments shown on the user's home page. */
    public Single<HomeBean> getMomentHome(long userId) {
        return HttpClient.getInstance().request("/api/moment/home")
                .params(params("userId", userId))
                .asBean(HomeBean.class);
    }

    // ---------------------------------------------------------------- posting

    private Single<CreateBean> create(Map<String, Object> body) {
        // The map is serialized with Gson and sent as the request body rather than as parameters;
        // MomentCreatedEvent is posted on the global bus only after the answer parses into a
        // CreateBean, so a failed create posts nothing.
        return HttpClient.getInstance().request("/api/moment/create")
                .body(gson.toJson(body))
                .asBean(CreateBean.class)
                .doOnSuccess(created -> getEventBus().post(new MomentCreatedEvent()));
    }

    private static Single<String> upload(UploadFile file) {
        return ServiceLocator.getInstance(UploadService.class).upload(file, null);
    }

    public Single<CreateBean> createTextMoment(String content) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", TYPE_TEXT);
        body.put("content", content);
        return create(body);
    }

    /** Uploads the images in order, then posts the moment with their URLs and sizes. */
    public Single<CreateBean> createImageMoment(String content, List<FamilyCoverImage> images) {
        // A null list is treated as empty, so no upload runs and the moment is posted with an
        // empty images list.
        List<FamilyCoverImage> items = images == null ? Collections.emptyList() : images;
        // concatMapSingle starts each upload only after the previous one finishes, so the entries
        // keep the input order; with images A then B the body's images list holds A's url and size
        // before B's, and any failed upload ends the chain before create is called.
        return Observable.fromIterable(items)
                .concatMapSingle(image -> upload(image).map(url -> {
                    Map<String, Object> entry = new HashMap<>();
                    entry.put("url", url);
                    entry.put("width", image.getWidth());
                    entry.put("height", image.getHeight());
                    return entry;
                }))
                .toList()
                .flatMap(uploaded -> {
                    Map<String, Object> body = new HashMap<>();
                    body.put("type", TYPE_IMAGE);
                    body.put("content", content);
                    body.put("images", uploaded);
                    return create(body);
                });
    }

    public Single<CreateBean> createVideoMoment(String content, VideoMomentParam video) {
        // The video file is uploaded first; the create body is then built from its URL plus the
        // width, height and duration of the parameter object, and an upload failure skips the
        // create.
        return upload(new UploadFile(video.getPath())).flatMap(url -> {
            Map<String, Object> media = new HashMap<>();
            media.put("url", url);
            media.put("width", video.getWidth());
            media.put("height", video.getHeight());
            media.put("duration", video.getDuration());
            Map<String, Object> body = new HashMap<>();
            body.put("type", TYPE_VIDEO);
            body.put("content", content);
            body.put("video", media);
            return create(body);
        });
    }

    /**
     * Works like the video case, but the media entry carries size instead of width and height and
     * is sent under the audio key.
     */
    public Single<CreateBean> createVoiceMoment(String content, VoiceMomentParam voice) {
        return upload(new UploadFile(voice.getPath())).flatMap(url -> {
            Map<String, Object> media = new HashMap<>();
            media.put("url", url);
            media.put("size", voice.getSize());
            media.put("duration", voice.getDuration());
            Map<String, Object> body = new HashMap<>();
            body.put("type", TYPE_VOICE);
            body.put("content", content);
            body.put("audio", media);
            return create(body);
        });
    }

    // ---------------------------------------------------------------- changing

    public Single<ApiResponse<Object>> deleteMoment(long momentId) {
        // The deletion event is posted only when the mapped response reports success, so a
        // rejected delete leaves the lists unchanged; observeOn then delivers the result to the
        // subscriber on the Android main thread, after the event has already been posted.
        return HttpClient.getInstance().request("/api/moment/delete")
                .params(params("momentId", momentId))
                .asResponse(Object.class).map(HttpClient::accepted)
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        getEventBus().post(new MomentDeletedEvent(momentId));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ApiResponse<Object>> likeMoment(long momentId, boolean like) {
        // The like flag picks the endpoint, and the same flag travels in MomentLikeEvent when the
        // response reports success; unlike deleteMoment, no observeOn is applied, so the result
        // arrives on whatever thread the request delivers it.
        return HttpClient.getInstance().request(like ? "/api/moment/like" : "/api/moment/unlike")
                .params(params("momentId", momentId))
                .asResponse(Object.class).map(HttpClient::accepted)
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        getEventBus().post(new MomentLikeEvent(momentId, like));
                    }
                });
    }

    // ---------------------------------------------------------------- interactions

    /** Likes and comments on the user's own moments not read yet. */
    public int getInteractiveUnreadNum() {
        return interactiveUnreadNum;
    }

    /**
     * Replaces the count with the event's value, overwriting any increments made since the last
     * replacement.
     */
    @Subscribe
    public void onInteractiveUnreadNumChanged(InteractiveUnreadEvent event) {
        interactiveUnreadNum = event.getCount();
    }

    @Subscribe
    public void onInteractiveAdded(InteractiveAddedEvent event) {
        // Adds one per event without any other check, so the count holds only until the next
        // InteractiveUnreadEvent replaces it.
        interactiveUnreadNum++;
    }
}
