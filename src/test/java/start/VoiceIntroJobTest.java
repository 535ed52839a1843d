/*
 * Records a voice intro from the edit-profile screen. The clip's file and its 9000 ms length are
 * faked for Robolectric's media player, the clip is confirmed and submitted on the next screen,
 * and the store must then hold a voice URL and duration. The submit screen's result is passed back
 * to the record screen by hand, which must then finish. The edit screen's onResume is called
 * directly before its text is read.
 */
package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/** A voice intro recorded from the edit screen, listened to and handed in: the server keeps it and the edit screen shows its length. */
public class VoiceIntroJobTest extends SignedInAppTest {
    @Test
    public void aRecordedVoiceIntroIsHandedIn() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityNavigator.getInstance().openEditInformation(main);
        Activity edit = driver.settle();
        driver.click(R.id.cl_voice_identify);
        VoiceIdentifyActivity record = (VoiceIdentifyActivity) driver.current();

        driver.click(R.id.iv_record);
        // Eight seconds of main-looper time pass between the two record taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Thread.sleep(1000); // the button's double-tap guard reads the wall clock
        driver.click(R.id.iv_record);
        // A few bytes are put at the clip's path so a file exists there.
        Files.write(Paths.get(record.clip.path), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // Robolectric's media player needs media info registered for a data source before it can
        // prepare it: here a 9000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.clip.path), new ShadowMediaPlayer.MediaInfo(9000, 0));
        driver.click(R.id.btn_confirm);
        Activity submit = driver.current();
        driver.click(R.id.ll_record_submit);
        Store.User me = server.store().users.get(self);
        assertTrue(me.voiceUrl.contains("voice_identify_"));
        assertTrue(me.voiceDuration >= 9000);
        // The submit screen's own result code and intent are handed to the record screen, which
        // must close on them.
        shadowOf(record).receiveResult(submit.getIntent(), shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        assertTrue(record.isFinishing());
        // The edit activity's resume work runs here, before its text is read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        driver.settle();
        // Example: voiceDuration 9000 gives "0:09"; 9500 also gives "0:09" because integer
        // division drops the rest.
        assertTrue(ScreenDriver.texts(edit.getWindow().getDecorView()).contains(String.format("0:%02d", me.voiceDuration / 1000)));
    }
}
