/*
 * Turns announcements from the shared AnnouncementManager into styled single-line TextViews and
 * picks the per-type background and icon for the banner that BaseAnnouncementView animates. The
 * base class calls getAnnouncement, createView and loadBackground as it cycles. createView chooses
 * a builder by the integer type, and each builder joins localized template strings and
 * announcement fields into spans through SpannableBuilder. fitViewWidth then sizes the result to
 * its text. Between onStart and onStop the view also listens to the manager, so a newly queued
 * announcement can restart the banner while it is idle.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lingxinapp.live.R;

import common.Logger;
import text.StringFormatter;

import notice.Announcement;
import notice.AnnouncementManager;
import notice.ClubCreatedAnnouncement;
import notice.EggRewardAnnouncement;
import notice.GameBoxCreatedAnnouncement;
import notice.GiftPondRewardAnnouncement;
import notice.LuckyGiftRewardAnnouncement;
import notice.RoomGiftSentAnnouncement;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.SpannableBuilder;

public class AnnouncementView extends BaseAnnouncementView<Announcement> implements AnnouncementManager.Listener {
    public AnnouncementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Announcement getAnnouncement() {
        // Each call takes the next item from the manager; the base class treats a null result as
        // nothing left, so it returns early when idle or runs the exit animation mid-cycle.
        return AnnouncementManager.getInstance().poll();
    }

    @Override
    public TextView createView(Announcement announcement) {
        TextView view = null;
        // The numeric type decides both the builder and the cast, so types 0 to 5 must be carried
        // by the matching announcement subclass.
        switch (announcement.getType()) {
            case 0:
                view = createEggRewardView((EggRewardAnnouncement) announcement);
                break;
            case 1:
                view = createClubCreatedView((ClubCreatedAnnouncement) announcement);
                break;
            case 2:
                view = createLuckyGiftView((LuckyGiftRewardAnnouncement) announcement);
                break;
            case 3:
                view = createPondRewardView((GiftPondRewardAnnouncement) announcement);
                break;
            case 4:
                view = createGameBoxView((GameBoxCreatedAnnouncement) announcement);
                break;
            case 5:
                view = createRoomGiftView((RoomGiftSentAnnouncement) announcement);
                break;
            default:
                // An unknown type leaves view null; fitViewWidth ignores null, and the base class
                // then treats the item as having nothing to show.
                Logger.error("Wrong type: " + announcement.getType());
                break;
        }
        // Sets the view width to the full one-line text width plus padding, so text longer than
        // the banner can later be scrolled instead of being clipped.
        fitViewWidth(view);
        return view;
    }

    public final TextView createClubCreatedView(ClubCreatedAnnouncement announcement) {
        final ClubCreatedAnnouncement clubCreated = announcement;
        // createTextView stores the type as the view's tag, and loadBackground reads it back when
        // this view is shown or slides in.
        TextView view = createTextView(clubCreated.getType());
        // Five segments in order: prefix template, user name, middle template, club name, suffix
        // template. All of them use the 12.67 dp size, and only the two names get the highlight
        // colour.
        SpannableBuilder.with(view)
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_00)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(clubCreated.getUser().getShowName()).setForegroundColor(0xFFFFFE8D).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_01)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(clubCreated.getClub().getName()).setForegroundColor(0xFFFFFE8D).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_02)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .create();
        return view;
    }

    public final TextView createEggRewardView(EggRewardAnnouncement announcement) {
        final EggRewardAnnouncement eggReward = announcement;
        TextView view = createTextView(eggReward.getType());
        // Templates 01 and 02 are format strings filled with the egg name and the first reward's
        // gift name. Only rewards.get(0) is read, so the reward list must hold at least one entry.
        SpannableBuilder.with(view)
                .append(getContext().getString(R.string.app_widget_announcement_egg_reward_template_00)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(eggReward.getUser().getShowName()).setForegroundColor(0xFFF6E45D).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(StringFormatter.format(getContext().getString(R.string.app_widget_announcement_egg_reward_template_01)
                        , eggReward.getEgg().getName())).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(StringFormatter.format(getContext().getString(R.string.app_widget_announcement_egg_reward_template_02)
                        , eggReward.getRewards().get(0).getGift().getName())).setForegroundColor(0xFFF6E45D).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .create();
        return view;
    }

    public final TextView createGameBoxView(GameBoxCreatedAnnouncement announcement) {
        final GameBoxCreatedAnnouncement gameBox = announcement;
        TextView view = createTextView(gameBox.getType());
        // Only the user name is highlighted. Room name, box name and count are formatted into one
        // template, in that argument order.
        SpannableBuilder.with(view)
                .append(gameBox.getUser().getShowName()).setForegroundColor(0xFFFFFE8D).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(StringFormatter.format(getContext().getString(R.string.app_widget_announcement_game_box_created_template_00)
                        , gameBox.getRoom().getName(), gameBox.getBox().getName(), gameBox.getCount())).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .create();
        return view;
    }

    public final TextView createPondRewardView(GiftPondRewardAnnouncement announcement) {
        final GiftPondRewardAnnouncement reward = announcement;
        TextView view = createTextView(reward.getType());
        String pondName = "";
        // Pond levels 1 to 4 map to their localized names. Any other level keeps pondName empty,
        // and the template is still formatted with it.
        switch (reward.getPond().getPondLevel()){
            case 1:
                pondName = getContext().getString(R.string.app_gift_pond_name_1);
                break;
            case 2:
                pondName = getContext().getString(R.string.app_gift_pond_name_2);
                break;
            case 3:
                pondName = getContext().getString(R.string.app_gift_pond_name_3);
                break;
            case 4:
                pondName = getContext().getString(R.string.app_gift_pond_name_4);
                break;
        }
        SpannableBuilder.with(view)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_00)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(reward.getUser().getShowName()).setForegroundColor(0xFF88F8FF).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(StringFormatter.format(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_01), pondName)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(String.valueOf(reward.getAmount())).setForegroundColor(0xFF88F8FF).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_02)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .create();
        return view;
    }

    public final TextView createLuckyGiftView(LuckyGiftRewardAnnouncement announcement) {
        final LuckyGiftRewardAnnouncement luckyGift = announcement;
        TextView view = createTextView(luckyGift.getType());
        // Same five-segment shape as the pond reward: template, highlighted user, template filled
        // with room and gift name, highlighted amount, closing template.
        SpannableBuilder.with(view)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_00)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(luckyGift.getUser().getShowName()).setForegroundColor(0xFFFFF07B).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(StringFormatter.format(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_01)
                        , luckyGift.getRoom().getName(), luckyGift.getGift().getName())).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(String.valueOf(luckyGift.getAmount())).setForegroundColor(0xFFFFF07B).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_02)).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .create();
        return view;
    }

    public final TextView createRoomGiftView(RoomGiftSentAnnouncement announcement) {
        final RoomGiftSentAnnouncement roomGift = announcement;
        TextView view = createTextView(roomGift.getType());
        // Unlike the other builders, the final segment with the gift name and count is highlighted
        // too, in the same colour as the user name.
        SpannableBuilder.with(view)
                .append(roomGift.getUser().getShowName()).setForegroundColor(0xFFFFF07B).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(StringFormatter.format(getContext().getString(R.string.app_widget_announcement_room_gift_sent_template_00)
                        , roomGift.getRoom().getName())).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .append(StringFormatter.format(getContext().getString(R.string.app_widget_announcement_room_gift_sent_template_01)
                        , roomGift.getGift().getName(), roomGift.getCount())).setForegroundColor(0xFFFFF07B).setFontSize(DensityUtils.dpToPxApp(12.67f))
                .create();
        return view;
    }

    @Override
    public void loadBackground(int type) {
        // The type comes from the view tag. Types 0 to 5 get their own background (into
        // rootLayout) and icon (into iconView); every other value, including 6, falls back to the
        // _7 pair.
        switch (type) {
            case 0:
                ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_0, rootLayout, null);
                ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_0, iconView, null);
                break;
            case 1:
                ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_1, rootLayout, null);
                ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_1, iconView, null);
                break;
            case 2:
                ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_2, rootLayout, null);
                ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_2, iconView, null);
                break;
            case 3:
                ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_3, rootLayout, null);
                ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_3, iconView, null);
                break;
            case 4:
                ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_4, rootLayout, null);
                ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_4, iconView, null);
                break;
            case 5:
                ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_5, rootLayout, null);
                ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_5, iconView, null);
                break;
            default:
                ImageLoader.getInstance().loadResourceIntoView(getContext(), R.mipmap.app_announcement_bg_7, rootLayout, null);
                ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_announcement_icon_7, iconView, null);
                break;
        }
    }

    @Override
    public void onAnnouncementChanged() {
        // Only an idle banner is restarted here; while a cycle runs, the base class polls the
        // manager itself once the current item's delay ends.
        if (state == STATE_IDLE) {
            showAnnouncement();
        }
    }

    @Override
    public void onStart() {
        // Checked before super so the listener is added at most once per start; super.onStart sets
        // attached and shows the first queued item, and registration then lets later arrivals wake
        // an idle banner.
        if (attached) {
            return;
        }
        super.onStart();
        AnnouncementManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        if (!attached) {
            return;
        }
        // super.onStop clears attached, hides and empties the banner and cancels timers and
        // animators; only then is the listener removed.
        super.onStop();
        AnnouncementManager.getInstance().removeListener(this);
    }
}
