/*
 * Runs ChatFragment inside ChatActivity against BackendServer. It checks four things: a sent
 * message gets an answer and lowers the free count, blank input only shows a toast, a zero count
 * opens the paywall, and a failed request rolls the message back. open() and send() block through
 * waitFor, because answers come on other threads and run on the main looper. UsageCounter reads
 * the same preferences as the app, so writing through it before open() sets the starting free
 * count.
 */
package app.chat;

import static app.test.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.ai.paragraph.writer.R;
import com.billing.activity.SubscriptionActivity;
import com.model.response.RCCommonValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.usage.UsageCounter;
import l9.JsonParser;
import standin.AiService;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatFragmentTest {
    /**
     * Built on the test's application, so its count and cached remote config are the values the
     * fragment stored.
     */
    private final UsageCounter counter = new UsageCounter(RuntimeEnvironment.getApplication());
    private ChatActivity activity;
    private ChatFragment fragment;

    @Before
    public void setUp() {
        // Every test starts with the server running. failedRequestRemovesTheUserRow stops it for
        // one send and then starts it again.
        BackendServer.start();
    }

    /** Opens the chat as its launcher entry does and waits for the user, the count and the remote config. */
    private void open() {
        activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // The fragment is added to the container later, so the test waits for it before casting.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The count text and apiToken are both filled by asynchronous loads. Sending before both
        // are set would race the values this test then checks.
        waitFor(() -> fragment.freeMsgCountText.getText().length() > 0 && !fragment.apiToken.isEmpty());
    }

    private void send(String text) {
        fragment.messageInput.setText(text);
        fragment.sendButton.performClick();
        // The call returns once the answer or the failure has been handled and requestInFlight has
        // been cleared.
        waitFor(() -> !fragment.requestInFlight);
    }

    @Test
    public void typedMessageIsAnsweredWithTheFetchedTokenAndCountsDown() throws Exception {
        open();
        // With fresh preferences the free count starts at 3.
        assertEquals(3, fragment.freeMsgCount);

        send("Hello there");

        // Two items, the user's row and the answer's row.
        assertEquals(2, fragment.chatRecyclerView.getAdapter().getItemCount());
        // The adapter count updates before the RecyclerView lays out its children, so the test
        // waits for both child views before reading their text.
        waitFor(() -> fragment.chatRecyclerView.getChildCount() == 2);
        assertEquals("Hello there", ((TextView) fragment.chatRecyclerView.getChildAt(0).findViewById(R.id.txtChatMsg)).getText().toString());
        assertTrue(((TextView) fragment.chatRecyclerView.getChildAt(1).findViewById(R.id.txtChatMsg)).getText().toString().contains("stand-in answer"));
        assertEquals(2, fragment.freeMsgCount);
        // The stored count has dropped as well, from 3 to 2, not only the field.
        assertEquals(2, counter.getCount());
        // The spaces around 2 keep the check from matching a 2 that is part of a longer number.
        assertTrue(fragment.freeMsgCountText.getText().toString().contains(" 2 "));
        // The bearer is the token Remote Config fetched (remote_config.json), not the default.
        assertEquals("Bearer standin-chat-token", AiService.lastAuthorization);
        // The fetched config is cached as JSON. Parsing it back shows four plan orderings under
        // this app's key.
        RCCommonValues values = (RCCommonValues) JsonParser.fromJson(counter.getRemoteConfigJson(), RCCommonValues.class);
        assertEquals(4, values.app_ai_para_plans_ordering.size());
    }

    @Test
    public void suggestionFillsTheInputAndAnEmptyMessageOnlyToasts() throws Exception {
        open();
        fragment.explainFirstText.performClick();
        assertEquals(fragment.explainFirstText.getText().toString(), fragment.messageInput.getText().toString());
        assertEquals(View.VISIBLE, fragment.sendButton.getVisibility());

        // A message of spaces only is treated as empty.
        send("   ");

        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        // chatData stays null because no row was ever added.
        assertNull(fragment.chatData);
        assertEquals(3, counter.getCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void atZeroFreeMessagesThePaywallOpensInstead() throws Exception {
        // The count is committed before open(), so the fragment reads 0 at start.
        counter.editor.putInt("default_msg_count", 0).commit();
        open();

        send("Hello there");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        // The paywall replaces the request, so no row is added.
        assertNull(fragment.chatData);
    }

    @Test
    public void failedRequestRemovesTheUserRow() throws Exception {
        open();
        BackendServer.stop();
        // The finally block starts the server again even when send fails its wait, so the next
        // test still has a backend.
        try {
            send("Hello there");
        } finally {
            BackendServer.start();
        }

        // The list was created for the user's row and then emptied, so it is empty rather than
        // null. The count stays at 3 because nothing was answered.
        assertTrue(fragment.chatData.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error :- "));
        assertEquals(3, counter.getCount());
    }
}
