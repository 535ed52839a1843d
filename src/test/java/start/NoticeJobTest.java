package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.notice.ApiClient;
import datacenter.NotificationRepository;

/**
 * Notices: another user follows me, visits my page and applies to join my family; the Messages
 * tab marks the new visitor (and its tip is confirmed), the notices screen shows all three, and the
 * application's link opens my family's applications; cleared, the notices stay gone when the
 * screen opens again.
 */
public class NoticeJobTest extends SignedInAppTest {
    @Test
    public void otherUsersActsShowAsNoticesAndTheApplicationOpensTheApplyList() throws Exception {
        long familyId = ApiClient.getInstance().createFamily("山海之家", null).blockingGet().getId();
        OtherUser.act(server, other, "/api/user/follow/add", "{\"userId\":" + self + "}");
        OtherUser.act(server, other, "/api/user/visit/record", "{\"userId\":" + self + "}");
        OtherUser.act(server, other, "/api/family/join", "{\"familyId\":" + familyId + "}");
        OtherUser.until(driver, () -> NotificationRepository.getInstance().getCount() >= 3
                && ApiClient.getInstance().getNewVisitorNum() == 1);

        driver.click(R.id.tv_tab_message);
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.vw_visitor_pot).getVisibility());
        driver.click(R.id.btn_confirm);
        driver.click(R.id.cl_notice);
        MessageNoticeActivity notices = (MessageNoticeActivity) driver.current();
        String name = server.store().users.get(other).nickName;
        List<String> texts = ScreenDriver.texts(driver.top());
        assertTrue(texts.toString(), texts.contains(name + " followed you"));
        assertTrue(texts.contains(name + " applied to join 山海之家 Review"));
        assertTrue(texts.contains("【通知】新的俱乐部成员来了，去看看TA的主页吧"));

        TextView application = (TextView) notices.adapter.getViewByPosition(0, R.id.tv_msg_notice_content);
        ((Spanned) application.getText()).getSpans(0, application.length(), ClickableSpan.class)[0].onClick(application);
        driver.settle();
        assertEquals(FamilyApplyListActivity.class, driver.current().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains(name));

        // Clearing the notices (the action bar's clear, confirmed) deletes them: back on the
        // Messages tab and in again, the list stays empty.
        driver.current().finish();
        notices.findViewById(R.id.header_menu_icon).performClick();
        driver.settle();
        driver.click(R.id.btn_confirm);
        notices.findViewById(R.id.header_back).performClick();
        assertTrue(notices.isFinishing());
        main.findViewById(R.id.cl_notice).performClick();
        MessageNoticeActivity again = (MessageNoticeActivity) driver.settle();
        assertTrue(again != notices);
        assertEquals(0, again.adapter.getData().size());
        assertFalse(ScreenDriver.texts(driver.top()).contains(name + " followed you"));
    }
}
