/*
 * Builds tasks around the session endpoints. Each task's call runs on Backend's thread, and
 * CreditTask.deliver hands the session, which may be null, straight to the listener. Tasks that
 * act for a logged-in user (UserTask) make their session call first and then fetch and store the
 * user, so the stored premium state reflects what the session call changed. To use one, create a
 * task and call execute; every task shares the loader's api and usageCounter.
 */
package j3;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import account.ChatSession;
import app.usage.UsageCounter;

/**
 * Loads and records the user's credit session on the back end, and syncs purchases to it. Tasks
 * run off the main thread and report to the CreditStatusListener on it; the session is null when
 * the user has none, or when the server could not be reached.
 */
public class CreditStatusLoader {
    public interface CreditStatusListener {
        void onCreditStatusLoaded(long time, ChatSession chatSession);
    }

    public final CreditStatusListener listener;
    public final UsageCounter usageCounter;
    final Backend.Api api;

    public CreditStatusLoader(Context context, CreditStatusListener listener) {
        this.listener = listener;
        usageCounter = new UsageCounter(context);
        api = Backend.api(context);
    }

    abstract class CreditTask extends Backend.Task<ChatSession> {
        @Override
        void deliver(long time, ChatSession answer) {
            // Null is passed through as it is, with no fallback like the one the premium loader
            // applies.
            listener.onCreditStatusLoaded(time, answer);
        }
    }

    /** A task for the user holding accessToken; afterwards that user, as the server now has it, is stored. */
    abstract class UserTask extends CreditTask {
        final String accessToken;

        UserTask(String accessToken) {
            this.accessToken = accessToken;
        }

        abstract ChatSession callForUser() throws IOException;

        @Override
        ChatSession call() throws IOException {
            // The session call comes first, and if it throws, the user is neither fetched nor
            // stored and null is delivered.
            ChatSession session = callForUser();
            // The user fetch runs after the session call so it sees any premium change that call
            // made. If this fetch throws, the session already received is lost and null is
            // delivered. A null body stores nothing.
            Backend.store(usageCounter, api.getUser(accessToken).execute().body());
            return session;
        }
    }

    /** The session of the user with this id. */
    public class FetchTask extends CreditTask {
        final String id;

        public FetchTask(String id) {
            this.id = id;
        }

        @Override
        ChatSession call() throws IOException {
            // The session is looked up by user id with no access token, and nothing is stored
            // afterwards.
            return api.getSession(id).execute().body();
        }
    }

    /** Records the credits left on session id, and planCompleted when the last is used. */
    public class UpdateTask extends CreditTask {
        final boolean planCompleted;
        final int remaining;
        final String id;

        public UpdateTask(boolean planCompleted, int remaining, String id) {
            this.planCompleted = planCompleted;
            this.remaining = remaining;
            this.id = id;
        }

        @Override
        ChatSession call() throws IOException {
            // This update is keyed by id without an auth header, and remaining is sent as given,
            // for example 0 together with planCompleted true for the last credit.
            return api.updateSession(id, planCompleted, remaining).execute().body();
        }
    }

    /**
     * Records planCompleted and the credits left on the user's session when it comes from a
     * product of this type (the paywall found no purchase of it); a completed plan ends premium.
     */
    public class ChatCreditTask extends UserTask {
        final boolean planCompleted;
        final int remaining;
        final String type;

        public ChatCreditTask(boolean planCompleted, int remaining, String accessToken, String type) {
            super(accessToken);
            this.planCompleted = planCompleted;
            this.remaining = remaining;
            this.type = type;
        }

        @Override
        ChatSession callForUser() throws IOException {
            // The call carries the access token, so the answer is the user's own session, and
            // UserTask then refreshes the stored user.
            return api.updateUserSession(accessToken, planCompleted, remaining, type).execute().body();
        }
    }

    /** Reloads the session and the premium state of the user. */
    public class PremiumCreditTask extends UserTask {
        public PremiumCreditTask(String accessToken) {
            super(accessToken);
        }

        @Override
        ChatSession callForUser() throws IOException {
            return api.getUserSession(accessToken).execute().body();
        }
    }

    /**
     * Sends the purchases of this type ("subs" or "inapp"), sorted with the one that counts
     * first; the server grants the plan of the first product (premium, plan id, product type
     * and its credits) once per purchase token, and answers the session.
     */
    public class PurchaseSyncTask extends UserTask {
        final List<Backend.SyncedPurchase> purchases = new ArrayList<>();
        final String type;
        final boolean renew;

        public PurchaseSyncTask(List<Purchase> purchases, String type, String accessToken, boolean renew) {
            super(accessToken);
            // Each product of each purchase becomes one SyncedPurchase carrying its purchase's
            // token, in list order. For example, purchases [t1: a, b] and [t2: c] give a/t1, b/t1,
            // c/t2. The caller's order is kept, so the list must already be sorted with the
            // purchase that counts first. An empty list sends an empty body.
            for (Purchase purchase : purchases) {
                for (String product : purchase.getProducts()) {
                    Backend.SyncedPurchase synced = new Backend.SyncedPurchase();
                    synced.productId = product;
                    synced.purchaseToken = purchase.getPurchaseToken();
                    this.purchases.add(synced);
                }
            }
            this.type = type;
            this.renew = renew;
        }

        @Override
        ChatSession callForUser() throws IOException {
            // renew is passed through unchanged as a query flag.
            return api.syncPurchases(accessToken, type, renew, purchases).execute().body();
        }
    }
}
