/*
 * Sets up a family on the stub server, created by the signed-in user, and has the other user join
 * it and post a text message into its chat group. It then opens that family's chat through the UI,
 * long-presses the message and taps the menu's "@" entry, checking that the input now mentions the
 * other user. A second long-press and a tap on the home entry must open the other user's home
 * page. menu, tap and call are the helpers: menu finds and long-presses the message, tap clicks a
 * labelled entry, and call sends a request as a chosen user.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.navigation.ActivityNavigator;
import app.notice.ApiClient;

/** A member's menu in the family chat: a long press on a member's message mentions them or opens their home. */
public class FamilyMemberMenuJobTest extends SignedInAppTest {
    @Test
    public void aMembersMenuMentionsThemAndOpensTheirHome() throws Exception {
        // The family is created through the app's own client, so the signed-in user owns it;
        // blockingGet waits for the reply before its id is read.
        long familyId = ApiClient.getInstance().createFamily("山海之家", null).blockingGet().getId();
        call(self, "/api/family/modify?needApproval=false&familyId=" + familyId);
        call(other, "/api/family/join?familyId=" + familyId);
        // The group id is "family" followed by the family id, so family 7 gives groupId=family7.
        // The payload is JSON, URL-encoded as UTF-8.
        call(other, "/im/send?type=text&groupId=family" + familyId + "&payload="
                + URLEncoder.encode("{\"text\":\"大家晚上好\"}", StandardCharsets.UTF_8.name()));

        ActivityNavigator.getInstance().openFamilyDetail(main, familyId);
        driver.settle();
        driver.click(R.id.btn_join_chat);
        FamilyChatActivity chat = (FamilyChatActivity) driver.current();

        // menu long-presses the message again before each tap, so every tap gets a freshly opened
        // menu.
        tap(menu(chat), "@");
        driver.settle();
        InputLayout input = ScreenDriver.find(chat.getWindow().getDecorView(), InputLayout.class);
        // The mention is "@user" followed by the other user's id, so id 42 gives "@user42".
        // contains lets the input hold other text around it.
        assertTrue(input.getInputText().getText().toString().contains("@user" + other));

        tap(menu(chat), "TA的主页");
        assertEquals(other, ((UserHomeActivity) driver.settle()).userId);
    }

    /** Long-presses the member's message and answers the menu that opens. */
    private View menu(FamilyChatActivity chat) {
        // Every row is scanned with no break, so each row whose texts include the message is
        // long-pressed.
        android.view.ViewGroup list = chat.chatLayout.getMessageLayout();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ScreenDriver.texts(list.getChildAt(i)).toString().contains("大家晚上好")) {
                list.getChildAt(i).performLongClick();
            }
        }
        driver.settle();
        // Robolectric's shadow window manager lists the views added to the window; the newest one
        // is taken as the menu the long press opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(chat.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /** Taps the menu entry that reads label. */
    private static void tap(View root, String label) {
        // The label must match the whole text exactly. A matching view is clicked and its children
        // are not searched, and the walk goes on, so every match in the tree is clicked.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                tap(((android.view.ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    private void call(long user, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // The token comes from logging the given user id into the server's store, so the request
        // acts as that user.
        c.setRequestProperty("token", server.store().login(server.store().user(user)));
        // The request fails the test unless the server answers 200; the next line reads the whole
        // body.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }
}
