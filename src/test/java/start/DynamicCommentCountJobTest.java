/*
 * Creates a text moment for this user, opens this user's moment list and checks that the first
 * item counts no comments. A comment is then written on the moment's detail page, and the same
 * list item must count one with no reload done by the test.
 */
package start;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.MessageCenter2;

/** A comment written on a dynamic's page counts at once in the moment list the page was opened from. */
public class DynamicCommentCountJobTest extends SignedInAppTest {
    @Test
    public void aCommentCountsInTheListTheDynamicWasOpenedFrom() {
        MessageCenter2.getInstance().createTextMoment("新开的咖啡店").blockingGet();
        ActivityNavigator.getInstance().openUserDynamic(main, self);
        UserDynamicActivity list = (UserDynamicActivity) driver.settle();
        assertEquals(0, list.pageLoader.adapter.getItem(0).getDetail().getCommentNum());

        // This first comment tap is on the list item and opens the detail page; the second tap, on
        // that page, opens the input.
        driver.click(R.id.tv_comment);
        assertEquals(DynamicDetailActivity.class, driver.current().getClass());
        driver.click(R.id.tv_comment);
        driver.type(R.id.et_content, "看起来不错");
        driver.click(R.id.btn_send);

        assertEquals(1, list.pageLoader.adapter.getItem(0).getDetail().getCommentNum());
    }
}
