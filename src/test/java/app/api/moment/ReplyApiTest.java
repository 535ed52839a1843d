/*
 * Runs one reply scenario against the ServerTestBase server, switching accounts with signIn. One
 * user posts a moment and comments on it, a second user replies, a third fails to delete the
 * reply, and the replier then deletes it.
 */
package app.api.moment;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;

import org.junit.Test;

import app.notice.MessageCenter2;
import repository.MomentRepository;
import testsupport.ServerTestBase;

/** Replies under a moment's comment: created, listed, and deleted only by their author. */
public class ReplyApiTest extends ServerTestBase {

    @Test
    public void replyIsListedAndOnlyItsAuthorMayDeleteIt() {
        long alice = signIn("13800000031");
        MessageCenter2.getInstance().createTextMoment("Sunny day at the lake").blockingGet();
        // The moment's id is read from the author's own list (first entry), since
        // createTextMoment's result is not used.
        long momentId = MessageCenter2.getInstance().getDynamicList(alice, null, 10).blockingGet()
                .get(0).getDynamic().getId();
        long commentId = MomentRepository.getInstance().createComment(momentId, "Looks great").blockingGet()
                .getComment().getId();

        signIn("13800000032");
        ReplyApi.createReply(commentId, null, "Thanks!").blockingGet();
        DetailBean[] replies = ReplyApi.listReplies(commentId, null, 20).blockingGet().getReplies();
        assertEquals(1, replies.length);
        assertEquals("Thanks!", replies[0].content);

        signIn("13800000033");
        // A refused delete is expected as a reply whose isSuccess is false, not as an error thrown
        // from blockingGet.
        assertEquals(false, ReplyApi.deleteReply(replies[0].id).blockingGet().isSuccess());

        signIn("13800000032");
        assertEquals(true, ReplyApi.deleteReply(replies[0].id).blockingGet().isSuccess());
        // Listing again after the delete confirms that the reply is really gone, not only that
        // success was reported.
        assertEquals(0, ReplyApi.listReplies(commentId, null, 20).blockingGet().getReplies().length);
    }
}
