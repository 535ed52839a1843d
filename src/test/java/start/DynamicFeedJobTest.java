/*
 * Has the other user post a picture moment and a video moment and a stranger post a text moment,
 * adds one moment of this user's own, then follows the other user and opens the dynamics tab's
 * following list. The list fragment is found through the tab's child fragment manager, and its
 * adapter data is checked in order, newest first. The own moment is deleted through its delete
 * button and confirm dialog. The video cover must open the player, the picture cover the preview,
 * and a like on the picture moment must be read back from the repository.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.ui.common.VideoPlayerDetailedActivity;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import app.dynamic.DynamicFragment;
import app.dynamic.DynamicListFragment;
import app.notice.MessageCenter2;
import app.notice.UserManager;
import repository.MomentRepository;

/**
 * The dynamics tab's following list: the moments of a followed user with their picture and video,
 * and one's own, not a stranger's; one's own moment is deleted, the video cover opens the player,
 * the picture the preview, and a like is kept.
 */
public class DynamicFeedJobTest extends SignedInAppTest {
    @Test
    public void theFollowingListShowsFollowedMomentsWithTheirMedia() throws Exception {
        // One served file acts as both the picture and the video at the same size; only the moment
        // types differ.
        String url = server.baseUrl() + "/files/sea.jpg";
        OtherUser.act(server, other, "/api/moment/create", "{\"type\":0,\"content\":\"山顶的日出\",\"images\":[{\"url\":\"" + url
                + "\",\"width\":300,\"height\":200}]}");
        OtherUser.act(server, other, "/api/moment/create", "{\"type\":1,\"content\":\"海边散步\",\"video\":{\"url\":\"" + url
                + "\",\"width\":300,\"height\":200,\"duration\":5000}}");
        // A fresh user whom this user does not follow; the list must leave this moment out.
        OtherUser.act(server, server.store().newUser().id, "/api/moment/create", "{\"content\":\"陌生人的动态\"}");
        MessageCenter2.getInstance().createTextMoment("我的第一条动态").blockingGet();
        UserManager.getInstance().follow(other, 0).blockingGet();

        driver.click(R.id.tv_tab_dynamic);
        driver.click(R.id.tv_dynamic_follow);
        DynamicFragment tab = (DynamicFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicFragment).findFirst().get();
        DynamicListFragment following = (DynamicListFragment) tab.getChildFragmentManager().findFragmentByTag(DynamicFragment.TAG_LATEST);
        List<String> listed = following.adapter.getData().stream().map(m -> m.getMoment().getContent()).collect(Collectors.toList());
        // Newest first: own moment, then video, then picture; the stranger's moment is absent.
        assertEquals(List.of("我的第一条动态", "海边散步", "山顶的日出"), listed);
        assertTrue(ScreenDriver.texts(following.requireView()).contains("我的第一条动态"));

        following.adapter.getViewByPosition(0, R.id.iv_dl_delete).performClick();
        driver.click(R.id.btn_confirm);
        // The deletion reached the server: this user's own moment list is now empty.
        assertTrue(MessageCenter2.getInstance().getDynamicList(self, null, 20).blockingGet().isEmpty());
        assertEquals(List.of("海边散步", "山顶的日出"), following.adapter.getData().stream()
                .map(m -> m.getMoment().getContent()).collect(Collectors.toList()));

        // After the deletion the video moment sits at position 0.
        View video = following.adapter.getViewByPosition(0, R.id.rrv_cover);
        assertTrue(video.isShown());
        video.performClick();
        assertEquals(VideoPlayerDetailedActivity.class, driver.settle().getClass());
        // Scrolling binds the picture row so that its cover view exists and is shown.
        following.recyclerView.scrollToPosition(1);
        driver.settle();
        View picture = following.adapter.getViewByPosition(1, R.id.rrv_cover);
        assertTrue(picture.isShown());
        picture.performClick();
        assertEquals(DynamicGPreviewActivity.class, driver.settle().getClass());

        following.adapter.getViewByPosition(1, R.id.ll_likes).performClick();
        driver.settle();
        // Position 1 holds the picture moment; its like is read back from the server by its id.
        long liked = following.adapter.getItem(1).getMoment().getId();
        assertTrue(MomentRepository.getInstance().getMomentDetail(liked).blockingGet().getMoment().getIsLike());
    }
}
