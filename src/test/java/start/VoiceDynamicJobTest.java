/*
 * Records twice on the voice screen reached from the dynamic release screen. A take stopped at
 * once is refused with a toast and leaves the screen open. A take run for eight seconds of looper
 * time, with a file put at the screen's recording path, is accepted. The record screen's result is
 * delivered to the release screen by hand and the moment is published with text. The first moment
 * read back through the app's message center must carry audio of at least six seconds.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evdarex.sliao.ui.dynamic.DynamicRecordVoiceActivity;
import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.navigation.ActivityNavigator;
import app.notice.MessageCenter2;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

/**
 * A voice dynamic: on the recording screen a take under six seconds is dropped (the screen says it
 * is too short and has nothing to return); a longer take goes back to the release screen and is
 * published as a voice moment.
 */
public class VoiceDynamicJobTest extends SignedInAppTest {
    @Test
    public void aShortTakeIsDroppedAndALongerOneIsPublished() throws Exception {
        // Robolectric reports these permissions as granted, so the screens' permission checks pass
        // without a prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ActivityNavigator.getInstance().openDynamicRelease(main);
        DynamicReleaseActivity release = (DynamicReleaseActivity) driver.settle();
        driver.click(R.id.ibtn_voice);
        DynamicRecordVoiceActivity record = (DynamicRecordVoiceActivity) driver.current();

        // Start and stop with no looper time in between make the take too short.
        driver.click(R.id.tv_start_record);
        driver.click(R.id.iv_start_record);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // Submitting after the refused take must leave the screen open, since it has nothing to
        // return.
        driver.click(R.id.iv_submit_record);
        assertFalse(record.isFinishing());

        driver.click(R.id.tv_start_record);
        // Eight seconds of main-looper time pass between start and stop, past the six-second
        // minimum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        driver.click(R.id.iv_start_record);
        // No audio is captured here, so a few bytes are put at the path the screen recorded to,
        // giving the submit step a file.
        Files.write(Paths.get(record.filePath), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        Thread.sleep(1100);
        driver.click(R.id.iv_submit_record);
        assertTrue(record.isFinishing());
        // The record screen's result intent is handed to the release screen by hand with
        // RESULT_OK.
        shadowOf(release).receiveResult(record.getIntent(), Activity.RESULT_OK, shadowOf(record).getResultIntent());
        driver.settle();
        ((TextView) release.findViewById(R.id.et_user_input)).setText("听听海浪的声音");
        release.findViewById(R.id.btn_release).performClick();
        driver.settle();
        assertTrue(release.isFinishing());

        // Reads the signed-in user's dynamics, 20 at most, and takes the first one's detail.
        DetailBean posted = MessageCenter2.getInstance().getDynamicList(self, null, 20).blockingGet().get(0).getDetail();
        assertEquals(2, posted.getType());
        assertNotNull(posted.getAudio());
        // 6000 is the six-second minimum in milliseconds.
        assertTrue(posted.getAudio().getDuration() >= 6000);
    }
}
