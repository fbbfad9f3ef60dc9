/*
 * Drives AIResultActivity under Robolectric against a running BackendServer. The tests cover a
 * prompt's answer being shown, saved, copied and shared, the spending of a free use or a plan
 * credit, registering a missing user, the error-and-retry path, and a rewritten e-mail shown
 * without a request. Every loader here gets a callback that only appends its result to answers.
 * answer() idles the main looper until a result is there and takes the oldest, so each executed
 * task must be matched by exactly one answer() call. Before each test the server is started and a
 * user is fetched, whose id and access token later steps reuse.
 */
package com.lib.chat.gpt.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static app.test.MainLooper.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.app.ai.paragraph.writer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.ChatSession;
import account.PremiumState;
import app.history.ChatTimestamp;
import app.test.MainLooper;
import app.usage.UsageCounter;
import j3.CreditStatusLoader;
import j3.PremiumStatusLoader;
import j3.ResultSaver;
import l9.JsonParser;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AIResultActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A first-in, first-out queue of callback results. A result left unread would be returned by
     * the next answer() in place of the one expected.
     */
    private final List<Object> answers = new ArrayList<>();
    private PremiumState user;

    @Before
    public void registerUser() {
        BackendServer.start();
        new PremiumStatusLoader(context, (time, state) -> answers.add(state)).new FetchTask().execute();
        user = answer();
    }

    @SuppressWarnings("unchecked")
    private <T> T answer() {
        waitFor(() -> !answers.isEmpty());
        return (T) answers.remove(0);
    }

    /**
     * Always adds subject "topic" and adds "type" only when type is non-zero. Passing 0 leaves
     * that extra absent rather than set to 0. setup() then takes the screen through create, start
     * and resume.
     */
    private AIResultActivity start(String key, String value, int type) {
        Intent intent = new Intent(context, AIResultActivity.class).putExtra(key, value).putExtra("subject", "topic");
        if (type != 0) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(AIResultActivity.class, intent).setup().get();
    }

    /**
     * Creates the screen only, so that onResume's credit load has not started, gives the AI answer
     * the time to come first, then resumes the screen and waits for the text.
     */
    private AIResultActivity resumeAfterTheAnswerCould(String prompt) {
        ActivityController<AIResultActivity> controller = Robolectric.buildActivity(AIResultActivity.class,
                new Intent(context, AIResultActivity.class).putExtra("msg", prompt)).create();
        MainLooper.idleUntil(() -> controller.get().chatResponse != null, 1000);
        AIResultActivity activity = controller.start().resume().get();
        waitFor(() -> activity.resultText.getText().length() > 0);
        return activity;
    }

    @Test
    public void promptComesBackTypedOutSavedCopiedAndShared() {
        AIResultActivity activity = start("msg", "Write about autumn leaves", 0);
        assertEquals("Your Result", activity.headingText.getText().toString());
        waitFor(() -> activity.chatResponse != null);
        // Advances the main looper's clock by ten seconds so that delayed work posted there, such
        // as the typed-out text, has run before the full text is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        String reply = activity.chatResponse.choices.get(0).message.content;
        // The reply carries the prompt after two leading newlines. The view shows it trimmed,
        // while the saved, copied and shared copies keep the newlines.
        assertTrue(reply.startsWith("\n\nWrite about autumn leaves"));
        assertEquals(reply.trim(), activity.resultText.getText().toString());
        assertEquals(View.VISIBLE, activity.scrollView.getVisibility());
        assertEquals(View.GONE, activity.retryLayout.getVisibility());

        // Saving a probe returns the user's results newest first. Index 0 is the probe and index 1
        // is the reply this screen saved with subject "topic".
        new ResultSaver(context, (time, results) -> answers.add(results)).new SaveTask(0, "", "probe", user.id).execute();
        List<ChatTimestamp> saved = answer();
        assertEquals(reply, saved.get(1).content);
        assertEquals("topic", saved.get(1).subject);

        activity.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(reply, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(reply, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutSessionTheFreeCountDropsByOneInThePreferences() {
        // A fresh install starts with three free uses, and fetching the user in registerUser
        // spends none. Answering without a session brings 3 down to 2 and leaves chatLimit null.
        assertEquals(3, new UsageCounter(context).getCount());
        AIResultActivity activity = resumeAfterTheAnswerCould("Three free words");
        assertEquals(2, new UsageCounter(context).getCount());
        assertNull(activity.chatLimit);
    }

    @Test
    public void withSessionTheLastCreditCompletesThePlan() throws Exception {
        CreditStatusLoader credits = new CreditStatusLoader(context, (time, session) -> answers.add(session));
        // Syncing a weekly purchase whose token holds this user's id gives a session, and
        // UpdateTask sets its count to 1. The screen's single answer then takes it to 0 and
        // completes the plan, which FetchTask reads back and which also clears isPremium in the
        // stored state.
        Purchase purchase = new Purchase("{\"productIds\":[\"weekly_subscription\"],\"purchaseToken\":\"token-" + user.id + "\"}", "");
        credits.new PurchaseSyncTask(Collections.singletonList(purchase), "subs", user.accessToken, false).execute();
        ChatSession session = answer();
        credits.new UpdateTask(false, 1, session.id).execute();
        answer();

        AIResultActivity activity = resumeAfterTheAnswerCould("One credit left");
        assertEquals(0, activity.chatLimit.remainingCount);
        assertTrue(activity.chatLimit.planCompleted);
        credits.new FetchTask(user.id).execute();
        session = answer();
        assertEquals(0, session.remainingCount);
        assertTrue(session.planCompleted);
        assertFalse(((PremiumState) JsonParser.fromJson(new UsageCounter(context).getPremiumStateJson(), PremiumState.class)).isPremium);
    }

    @Test
    public void withNoStoredUserTheScreenRegistersOneAndSendsThePrompt() {
        // Without a stored premium state the screen registers a new user before sending. The count
        // going from 3 to 2 shows the prompt was still charged.
        new UsageCounter(context).editor.remove(UsageCounter.KEY_PREMIUM_STATE).commit();
        AIResultActivity activity = start("msg", "A first visit", 0);
        waitFor(() -> activity.chatResponse != null);
        assertEquals(2, new UsageCounter(context).getCount());
        assertTrue(activity.userInfo.id != null);
    }

    @Test
    public void anErrorAnswerShowsRetryAndRetryAsksAgain() {
        // A blank prompt makes the answer an error, with a toast and the retry row. Clicking retry
        // asks again, shows a second error toast and leaves chatResponse null.
        AIResultActivity activity = start("msg", " ", 0);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Error, Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.retryLayout.getVisibility());

        activity.retryLayout.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(activity.chatResponse);
    }

    @Test
    public void emailResultShowsWithoutRequestUnderTheTypesHeadingAndMailSplitsSubjectAndBody() {
        // An email_result extra with type 7 is shown at once, with no request, no dialog and that
        // type's heading. The mail button splits the text at its newline: "Hello there" becomes
        // the subject and "The body" the body.
        AIResultActivity activity = start("email_result", "Hello there\nThe body", 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your Rewritten Text", activity.headingText.getText().toString());
        assertEquals("Hello there\nThe body", activity.resultText.getText().toString());
        assertEquals(View.GONE, activity.retryLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        activity.mailButton.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Hello there", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
