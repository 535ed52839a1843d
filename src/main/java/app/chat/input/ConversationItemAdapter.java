package app.chat.input;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.util.LevelIconHelper;
import com.evdarex.sliao.util.TimeFormatter;

import app.media.ImageLoader;
import app.media.SpannableBuilder;
import app.model.ConversationItem;
import app.notice.UserManager;

import text.StringFormatter;

import util.EmptyChecker;

import adapter.BaseAlbumAdapter;

/**
 * Binds one conversation row. A row with a user is drawn as a private chat; a row without one is
 * drawn as a group.
 */
public abstract class ConversationItemAdapter<T extends ConversationItem, VH extends BaseViewHolder> extends BaseAlbumAdapter<T, VH> {

    public ConversationItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, ConversationItem item) {
        LinearLayout llContent = helper.getView(R.id.es);
        // A null user sends the row down the group branch, where getGroup() is used without a null
        // check.
        if (item.getUser() != null) {
            //设置头像
            ImageLoader.getInstance().loadThumbnail(getContext(), item.getUser().getUserInfo().getPortrait(), (ImageView) helper.getView(R.id.iv_avatar), null);
            //设置在线状态
            helper.setVisible(R.id.vw_online, item.getUser().isOnline());
            //设置名称
            helper.setText(R.id.tv_name, item.getUser().getUserInfo().getShowName());
            //设置亲密值
            if (item.getUser().getIntimacy() != null
                    && item.getUser().getIntimacy() >= 0.1) {
                // The label shows only for intimacy of 0.1 or more, so 0.05 or null hides it.
                helper.setGone(R.id.tv_intimacy, false);
                helper.setText(R.id.tv_intimacy, StringFormatter.format(getContext().getString(R.string.app_message_item_intimacy), item.getUser().getIntimacy()));
            } else {
                helper.setGone(R.id.tv_intimacy, true);
            }
            //设置最近联系时间
            if (item.getLastTime() == null) {
                helper.setVisible(R.id.tv_time, false);
            } else {
                helper.setVisible(R.id.tv_time, true);
                helper.setText(R.id.tv_time, TimeFormatter.format(item.getLastTime()));
            }
            //设置最后一条消息
            helper.setText(R.id.tv_last_message, item.getLastMessage());
            // Rows are recycled, so views that only group rows use are hidden again on every
            // private-chat bind.
            helper.setGone(R.id.tv_is_group, true);
            helper.setGone(R.id.iv_family_level, true);
            helper.setGone(R.id.iv_next_step, true);
            TUser myUser = UserManager.getInstance().getUser();
            // Either branch shows the city and hides its label when the city is empty.
            if (myUser == null || myUser.getGender() != 0 || TextUtils.isEmpty(item.getUser().getCity())) {
                helper.setText(R.id.tv_user_city, item.getUser().getCity());
                helper.setGone(R.id.tv_user_city, EmptyChecker.isEmpty(item.getUser().getCity()));
            } else {
                helper.setText(R.id.tv_user_city, item.getUser().getCity());
                helper.setGone(R.id.tv_user_city, EmptyChecker.isEmpty(item.getUser().getCity()));
            }
        } else {

            ConversationItem.ConversationGroup group = item.getGroup();
            helper.setGone(R.id.tv_is_group, false);
            helper.setGone(R.id.iv_next_step, false);
            //设置头像
            ImageLoader.getInstance().loadThumbnail(getContext(), group.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar), null);
            //设置在线状态
            helper.setVisible(R.id.vw_online, false);
            //设置名称
            helper.setText(R.id.tv_name, group.getName());
            //设置亲密值
            helper.setGone(R.id.tv_intimacy, true);
            //设置最近联系时间
            helper.setGone(R.id.tv_time, true);

            // Level icons are indexed from zero, so level 3 uses icon 2. Level 0 or below clears
            // the image so a recycled row keeps no old icon.
            ImageView levelView = helper.getView(R.id.iv_family_level);
            levelView.setVisibility(View.VISIBLE);
            if (group.getLevel() > 0) {
                ImageLoader.getInstance().loadResourceImage(getContext(), LevelIconHelper.getInstance().getIconRes(group.getLevel() - 1), levelView, null);
            } else {
                levelView.setImageDrawable(null);
            }
            // The "@" prefix is appended before the last message so it stays in front.
            SpannableBuilder sp = SpannableBuilder.create(helper.getView(R.id.tv_last_message));
            if (group.isAtMe()) {
                sp.append(getContext().getString(R.string.app_message_item_at)).color(Color.parseColor("#EF6643"));
            }
            if (item.getLastMessage() != null) {
                sp.append(item.getLastMessage());
            }
            sp.build();
        }
        //设置免打扰状态
        helper.setGone(R.id.iv_pot, !item.isMuted() || item.getUnreadCount() == 0);
        //设置未读消息数
        helper.setGone(R.id.vw_unread, item.isMuted() || item.getUnreadCount() == 0);
        // Muted rows get no number. Counts above 99 are capped, so 150 shows "99+" and 42 shows
        // "42".
        helper.setText(R.id.vw_unread, item.isMuted() ? "" : (item.getUnreadCount() > 99 ? "99+" : String.valueOf(item.getUnreadCount())));
        // Only the last row loses its separator line.
        helper.setGone(R.id.vw_line, indexOf((T) item) == getItemCount() - 1);

        // Pinned rows get a light grey background. Others are reset to transparent because rows
        // are recycled.
        helper.setBackgroundColor(R.id.cl_content, item.isTop() ? 0xFFF5F5F5 : Color.TRANSPARENT);

        // The action label is the opposite of the current state, so a pinned row offers "untop".
        helper.setText(R.id.tv_top, item.isTop() ? R.string.app_common_untop : R.string.app_common_top);
    }
}
