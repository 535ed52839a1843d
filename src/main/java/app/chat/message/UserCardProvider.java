/*
 * Builds chat cards that introduce a user and fills them in asynchronously. loadUserCard returns a
 * placeholder item at once and starts five zipped requests: user, distance, extend info, a photo
 * page and the photo count. When all succeed, applyLoadedData fills the item's CardData on the
 * main thread and asks ChatMessageManager to refresh it, so convert runs again with full data;
 * until then convert shows only the bare layout. The shared instance keeps pending requests in
 * disposables, cleared by release, and forwards avatar, chat-area and photo taps to an optional
 * UserCardListener.
 */
package app.chat.message;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;

import statusbar.StatusBarHelper;

import adapter.BaseAlbumAdapter;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.notice.ApiRepository;
import app.notice.UserManager;

import album.AlbumPreviewInfo;
import response.ApiResponse;

import conversation.ChatMessageManager;
import io.reactivex.disposables.CompositeDisposable;
import text.StringFormatter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import profile.ImIdConverter;
import parser.UserAttributesParser;
import app.model.UserAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCardProvider extends AsyncMessageProvider<UserCardItem, UserCardViewHolder, Pair<Long, Long>> {
    /**
     * Created on the first getInstance call; its position counter and disposables are shared by
     * every card it loads.
     */
    public static UserCardProvider instance;
    public UserCardListener listener;

    public interface UserCardListener {
        void onAvatarClick(long userId);

        void onChatClick(long userId);

        void onPhotoClick(List<AlbumPreviewInfo> mAlbumList, long userId, int position);
    }

    /**
     * Static entry points that give other classes access to the private notify methods.
     */
    public static void dispatchAvatarClick(UserCardProvider provider, TUser tUser, View v) {
        provider.notifyAvatarClick(tUser, v);
    }

    public static void dispatchChatClick(UserCardProvider provider, TUser tUser, View v) {
        provider.notifyChatClick(tUser, v);
    }

    public static UserCardProvider getInstance() {
        if (instance == null) {
            instance = new UserCardProvider();
        }
        return instance;
    }

    public UserCardProvider() {
    }

    @Override
    public int getItemType() {
        return 10007;
    }

    @Override
    public void release() {
        super.release();
        if (disposables.size() > 0) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public boolean convert(UserCardViewHolder helper, UserCardItem data, int position, List<Object> payloads) {
        UserCardItem.CardData mData = data.getData();
        // Partial updates keep the current view.
        if (!payloads.isEmpty()) return true;

        View view = View.inflate(helper.itemView.getContext(), R.layout.app_im_user_card_virtual_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvAuthenticationEmpty = view.findViewById(R.id.tv_authentication_empty);
        ImageView ivRealPerson = view.findViewById(R.id.iv_real_person);
        ImageView ivRealName = view.findViewById(R.id.iv_real_name);
        TextView tvBaseInfo = view.findViewById(R.id.tv_base_info);//用户信息
        RecyclerView rvPhoto = view.findViewById(R.id.rv_photo);//相册
        FrameLayout flAlbum = view.findViewById(R.id.fl_album);
        Group user = view.findViewById(R.id.gp_user);
        TUser tUser = mData.getUser();
        TUserExtendInfo tUserExtendInfo = mData.getExtendInfo();
        UserCardItem.CardData.PhotoData photoData = mData.getPhotoData();
        // Before applyLoadedData runs, CardData has no user or photo data (loadUserCard sets the
        // user only on the item), so the card shows the bare layout without the user group.
        if (tUser == null || photoData == null) {
            helper.setContentView(view);
            return true;
        }
        // Each badge shows for its own flag; the empty-authentication text shows only when neither
        // flag is set.
        if (tUser.getIsRealPerson() || tUser.getIsCertified()) {
            tvAuthenticationEmpty.setVisibility(View.GONE);
            ivRealPerson.setVisibility(tUser.getIsRealPerson() ? View.VISIBLE : View.GONE);
            ivRealName.setVisibility(tUser.getIsCertified() ? View.VISIBLE : View.GONE);
        } else {
            tvAuthenticationEmpty.setVisibility(View.VISIBLE);
        }
//基本信息
        StringBuffer buffer = new StringBuffer();
        if (tUser.getAge() != null) {
            buffer.append(StringFormatter.format(Utils.getApp().getString(R.string.app_common_format_age), tUser.getAge()));
        }
        UserAttributes userAttributes = null;
        if (tUserExtendInfo != null) {
            // The location comes from the extend info's attribute data, which is parsed only when
            // extend info is present.
            userAttributes = UserAttributesParser.parse(tUserExtendInfo.getAttributes());
        }
        if (userAttributes != null) {
            if (userAttributes.getLocation() != null) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(" | ");
                }
                buffer.append(userAttributes.getLocation().getName());
            }
        }
        if (tUser.getJob() != null) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(" | ");
            }
            buffer.append(tUser.getJob());
        }
        tvBaseInfo.setText(buffer);
//相册
        List<AlbumPreviewInfo> mAlbumList = new ArrayList<>();
        //没有相册时，加入头像
        if (photoData.getPhotos().isEmpty()) {
            AlbumPreviewInfo info = new AlbumPreviewInfo();
            info.setType(0);
            info.setUrl(tUser.getPortrait());
            mAlbumList.add(info);
        } else {
            for (ListBean.PhotoBean photoBean : photoData.getPhotos()) {
                AlbumPreviewInfo info = new AlbumPreviewInfo();
                info.setType(1);
                info.setUrl(photoBean.getUrl());
                mAlbumList.add(info);
            }
        }
//设置适配器
        BaseAlbumAdapter imageAdapter = new BaseAlbumAdapter<AlbumPreviewInfo, BaseViewHolder>(R.layout.app_im_user_card_virtual_item_image, mAlbumList) {
            @Override
            public void convert(BaseViewHolder holder, AlbumPreviewInfo item) {
                // Each thumbnail is requested at 120dp square, with a placeholder image.
                ImageLoader.getInstance().loadImage(holder.itemView.getContext(), item.getUrl(),
                        holder.getView(R.id.tv_image),
                        R.mipmap.app_today_star_moren,
                        DensityUtils.dpToPxApp(120.0f),
                        DensityUtils.dpToPxApp(120.0f),
                        null);


            }
        };

        // The click needs the adapter and the recycler to collect on-screen bounds for every photo
        // before notifying.
        imageAdapter.setOnItemClickListener((adapter, view1, position1) -> {
            onPhotoClick(imageAdapter, rvPhoto, tUser, adapter, view1, position1);
        });
        rvPhoto.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        rvPhoto.setAdapter(imageAdapter);
        // The album overlay appears only when the user has more than five photos.
        flAlbum.setVisibility(photoData.getCount() > 5 ? View.VISIBLE : View.GONE);
        // Tapping anywhere on the card reports an avatar click; the album overlay reports a chat
        // click instead.
        view.setOnClickListener(new AvatarClickListener(this, tUser));
        flAlbum.setOnClickListener(new ChatClickListener(this, tUser));
        // The user group is made visible only on this full-data path.
        user.setVisibility(View.VISIBLE);
        helper.setContentView(view);
        return true;
    }

    @Override
    public UserCardViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = inflateItemView(viewGroup);
        return new UserCardViewHolder(view);
    }

    /**
     * originData holds the user id first and the room id second.
     */
    public UserCardItem loadUserCard(Pair<Long, Long> originData) {
        long userId = originData.first;
        long roomId = originData.second;

        UserCardItem.CardData data = new UserCardItem.CardData();
        data.setUserId(userId);
        UserCardItem item = new UserCardItem(data);
        // Ids come from the shared counter, starting at "1" and rising by one for each card this
        // instance loads.
        item.setId(String.valueOf(position));
        position++;
        item.setSelf(false);
        item.setRead(true);
        // The sender field takes the IM-side id derived from the numeric user id.
        String hiddenText = ImIdConverter.toImId(userId);
        item.setFromUser(hiddenText);
        // The cached user fills the item at once; the cache call must return at least one element
        // for get(0).
        item.setUser((TUser) ApiRepository.getInstance().getCachedUsers(Collections.singletonList(userId)).get(0));
        item.setRoomId(roomId);
        item.setGroup(false);
        item.setStatus(2);

        // zip emits once, only after all five sources have each emitted; if any of them fails, the
        // error handler just prints it and the card stays in its bare state.
        disposables.add(Observable.zip(
                ApiRepository.getInstance().loadUser(userId),
                ApiRepository.getInstance().loadDistances(Collections.singletonList(userId)).map(info ->
                        extractDistance(info)),
                ApiRepository.getInstance().loadExtendInfos(Collections.singletonList(userId)),
                UserManager.getInstance().loadPhotos(1, 5, userId),
                UserManager.getInstance().loadPhotoInfo(userId),
                (user, distance, extInfo, list, info) -> packResults(user, distance, extInfo, list, info))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> applyLoadedData(data, item, results), Throwable::printStackTrace));
        return item;
    }

    private void onPhotoClick(BaseAlbumAdapter imageAdapter, RecyclerView rvPhoto, TUser tUser, com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            // Bounds are set only for holders currently laid out, so off-screen photos keep
            // whatever bounds they had. Each rectangle is shifted down by the status bar height.
            int count = imageAdapter.getData().size();
            for (int i = 0; i < count; i++) {
                AlbumPreviewInfo info = (AlbumPreviewInfo) imageAdapter.getData().get(i);
                RecyclerView.ViewHolder holder = rvPhoto.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    Rect bounds = new Rect();
                    holder.itemView.getGlobalVisibleRect(bounds);
                    bounds.offset(0, StatusBarHelper.getHeight());
                    info.setBounds(bounds);
                }
            }
            listener.onPhotoClick(imageAdapter.getData(), tUser.getUserId(), position);
        }
    }

    private void notifyAvatarClick(TUser tUser, View v) {
        if (listener != null) {
            listener.onAvatarClick(tUser.getUserId());
        }
    }

    private void notifyChatClick(TUser tUser, View v) {
        if (listener != null) {
            listener.onChatClick(tUser.getUserId());
        }
    }

    public static ApiResponse extractDistance(DistanceBean distance) throws Exception {
        // Uses the first entry of the users array, since only one id is requested.
        return ApiResponse.of(distance.getUsers()[0].getDistance());
    }

    /**
     * The array order is fixed: applyLoadedData casts each slot by its index, so both must change
     * together.
     */
    public static Object[] packResults(TUser user, ApiResponse distance, List extInfo, ListBean list, InfoBean info) throws Exception {
        return new Object[]{user, distance, extInfo, list, info};
    }

    public static void applyLoadedData(UserCardItem.CardData data, UserCardItem item, Object[] results) throws Exception {
        TUser user = (TUser) results[0];
        ApiResponse distance = (ApiResponse) results[1];
        List<TUserExtendInfo> extInfo = (List<TUserExtendInfo>) results[2];
        ListBean list = (ListBean) results[3];
        InfoBean photoCountInfo = (InfoBean) results[4];
        data.setUser(user);
        // An empty distance response becomes a null distance rather than an error.
        data.setDistance(distance.isPresent() ? (Double) distance.get() : null);
        // Only the first extend info is used, matching the single id requested.
        data.setExtendInfo(extInfo.get(0));
        UserCardItem.CardData.PhotoData photoData = new UserCardItem.CardData.PhotoData();
        photoData.setCount(photoCountInfo.getCount());
        photoData.setPhotos(list.getPhotos());
        data.setPhotoData(photoData);

        // Triggers the rebind in which convert sees the filled CardData.
        ChatMessageManager.getInstance().refreshMessage(item);
    }

    public void setListener(UserCardListener listener) {
        this.listener = listener;
    }

    /**
     * The next card id; it goes up by one on every loadUserCard call.
     */
    public int position = 1;
    /**
     * Holds pending loads so release can cancel them; it is replaced after each dispose.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
}
