/*
 * Runs PremiumStatusLoader, CreditStatusLoader and ResultSaver against BackendServer. Each loader
 * has a callback that only appends to one answers queue, which answer() drains in order. fetchUser
 * and sync each wrap a task together with its single answer, and storedUser reads back what was
 * saved in UsageCounter. The tests cover registration, plans granted, updated and ended, the order
 * of saved results, and each loader's answer with the server down.
 */
package j3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.ChatSession;
import account.PremiumState;
import app.history.ChatTimestamp;
import app.test.MainLooper;
import app.usage.UsageCounter;
import l9.JsonParser;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> answers = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so every test gets fresh loaders and an empty
     * queue.
     */
    private final PremiumStatusLoader premiumLoader = new PremiumStatusLoader(context, (time, state) -> answers.add(state));
    private final CreditStatusLoader creditLoader = new CreditStatusLoader(context, (time, session) -> answers.add(session));
    private final ResultSaver resultSaver = new ResultSaver(context, (time, results) -> answers.add(results));

    @Before
    public void startServer() {
        BackendServer.start();
    }

    /** Idles the main looper until the next answer is delivered. */
    @SuppressWarnings("unchecked")
    private <T> T answer() {
        MainLooper.waitFor(() -> !answers.isEmpty());
        return (T) answers.remove(0);
    }

    private PremiumState storedUser() {
        // Gives null once the preferences are cleared, as the server-down test checks.
        return (PremiumState) JsonParser.fromJson(new UsageCounter(context).getPremiumStateJson(), PremiumState.class);
    }

    private PremiumState fetchUser() {
        premiumLoader.new FetchTask().execute();
        return answer();
    }

    private ChatSession sync(PremiumState user, String product, String type) throws JSONException {
        // The token embeds the user's id. The empty signature is ignored by Purchase's
        // constructor.
        Purchase purchase = new Purchase("{\"productIds\":[\"" + product + "\"],\"purchaseToken\":\"token-" + user.id + "\"}", "");
        creditLoader.new PurchaseSyncTask(Collections.singletonList(purchase), type, user.accessToken, false).execute();
        return answer();
    }

    @Test
    public void firstFetchRegistersAndStoresTheUserWhoHasNoSessionYet() throws Exception {
        PremiumState user = fetchUser();

        assertFalse(user.isPremium);
        assertEquals(user.accessToken, storedUser().accessToken);
        // A second fetch returns the same id, so the stored user is reused rather than registered
        // again.
        assertEquals(user.id, fetchUser().id);
        creditLoader.new FetchTask(user.id).execute();
        assertNull(answer());
    }

    @Test
    public void purchaseSyncGrantsThePlanAndUpdatesAreSeenByTheNextFetch() throws Exception {
        PremiumState user = fetchUser();

        ChatSession session = sync(user, "monthly_subscription", "subs");
        assertEquals("monthly_subscription", session.planId);
        assertEquals("subs", session.productType);
        // A monthly plan starts at 500 credits. UpdateTask with 499 then leaves 499, so it stores
        // the count given rather than subtracting it (500 - 499 would be 1).
        assertEquals(500, session.remainingCount);
        assertTrue(storedUser().isPremium);
        assertTrue(fetchUser().isPremium);

        creditLoader.new UpdateTask(false, 499, session.id).execute();
        answer();
        creditLoader.new FetchTask(user.id).execute();
        assertEquals(499, ((ChatSession) answer()).remainingCount);
    }

    @Test
    public void noPurchaseLeftOfTheSessionsTypeEndsItsPlan() throws Exception {
        PremiumState user = fetchUser();
        sync(user, "lifetime_subscription", "inapp");

        // No inapp purchase was set with setTestPurchases. The task answers with the plan ended: 0
        // credits, planCompleted set and the stored user no longer premium.
        creditLoader.new ChatCreditTask(true, 0, user.accessToken, "inapp").execute();
        ChatSession session = answer();

        assertTrue(session.planCompleted);
        assertEquals(0, session.remainingCount);
        assertFalse(storedUser().isPremium);
    }

    @Test
    public void aSavedResultComesBackFirst() throws Exception {
        PremiumState user = fetchUser();
        resultSaver.new SaveTask(4, "first", "one", user.id).execute();
        answer();

        resultSaver.new SaveTask(7, "second", "two", user.id).execute();
        // Newest first: saving type 4 "one" and then type 7 "two" reads back as two (type 7), then
        // one.
        List<ChatTimestamp> results = answer();

        assertEquals(2, results.size());
        assertEquals("two", results.get(0).content);
        assertEquals(7, results.get(0).type);
        assertEquals("one", results.get(1).content);
    }

    @Test
    public void withTheServerDownTheStoredUserStaysAndNoSessionOrResultComes() throws Exception {
        PremiumState user = fetchUser();
        // With the server stopped, the fetch still gives the stored user, the credit fetch gives
        // null and the save gives an empty list. Once the preferences are also cleared, the fetch
        // gives a user with a null id and nothing is stored.
        BackendServer.stop();
        try {
            assertEquals(user.id, fetchUser().id);
            creditLoader.new FetchTask(user.id).execute();
            assertNull(answer());
            resultSaver.new SaveTask(4, "subject", "content", user.id).execute();
            assertTrue(((List<?>) answer()).isEmpty());

            new UsageCounter(context).editor.clear().commit();
            assertNull(fetchUser().id);
            assertNull(storedUser());
        } finally {
            // Restarted in finally so that a failing assertion cannot leave the server down for
            // later tests.
            BackendServer.start();
        }
    }
}
