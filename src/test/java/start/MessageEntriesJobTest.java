package start;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.ui.message.MessageHelpActivity;
import com.evdarex.sliao.ui.message.MessageInteractionActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

/** The Messages tab's entries: the interaction row opens the interaction messages, the footer the help. */
public class MessageEntriesJobTest extends SignedInAppTest {
    @Test
    public void theInteractionRowAndTheFooterOpenTheirScreens() {
        driver.click(R.id.tv_tab_message);
        driver.click(R.id.cl_interaction);
        assertEquals(MessageInteractionActivity.class, driver.current().getClass());

        main.findViewById(R.id.cl_message_footer).performClick();
        assertEquals(MessageHelpActivity.class, driver.settle().getClass());
    }
}
