package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import app.navigation.ActivityNavigator;
import app.notice.MessageCenter2;

/**
 * Commenting: on a dynamic's page a user writes a comment, which then stands under the dynamic; on
 * another user's dynamic a tap on the heart likes it.
 */
public class CommentJobTest extends SignedInAppTest {
    @Test
    public void aCommentWrittenOnADynamicShowsUnderIt() throws Exception {
        MessageCenter2.getInstance().createTextMoment("新开的咖啡店").blockingGet();
        long momentId = MessageCenter2.getInstance().getDynamicList(self, null, 20).blockingGet()
                .get(0).getDynamic().getId();

        ActivityNavigator.getInstance().openDynamicDetail(main, momentId, true);
        DynamicDetailActivity detail = (DynamicDetailActivity) driver.settle();
        driver.click(R.id.tv_comment);
        driver.type(R.id.et_content, "看起来不错");
        driver.click(R.id.btn_send);

        boolean listed = false;
        for (MultiItemEntity item : detail.adapter.getData()) {
            listed |= item instanceof DynamicDetailActivity.CommentItem
                    && "看起来不错".equals(((DynamicDetailActivity.CommentItem) item).getData().getComment().getContent());
        }
        assertTrue(listed);
        assertEquals(1, detail.adapter.getData().size());

        // On another user's dynamic (whose likes the page does not load) a tap on the heart likes it.
        OtherUser.act(server, other, "/api/moment/create", "{\"type\":0,\"content\":\"今天的晚霞\"}");
        long theirs = MessageCenter2.getInstance().getDynamicList(other, null, 20).blockingGet()
                .get(0).getDynamic().getId();
        ActivityNavigator.getInstance().openDynamicDetail(main, theirs, false);
        DynamicDetailActivity theirDetail = (DynamicDetailActivity) driver.settle();
        driver.click(R.id.ll_likes);
        assertEquals(1, theirDetail.detail.getMoment().getLikeNum());
        // the page's like handler ran through (a failing handler is only logged by EventBus)
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("EventBus"));
    }
}
