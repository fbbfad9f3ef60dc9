/*
 * Wraps the user endpoints in tasks whose deliver never hands the callback null. A failed call
 * falls back to the user that was stored when the task was created, or to a new PremiumState if
 * there was none. FetchTask refreshes or registers the user and stores the result, and UpdateTask
 * changes the premium flag of the stored user.
 */
package j3;

import android.content.Context;

import java.io.IOException;

import account.PremiumState;
import app.usage.UsageCounter;
import l9.JsonParser;

/**
 * Loads the user's premium state from the back end and keeps it as the stored user. Tasks run
 * off the main thread and report to the FetchCallback on it.
 */
public class PremiumStatusLoader {
    public interface FetchCallback {
        void onPremiumStatusLoaded(long time, PremiumState premiumState);
    }

    public final FetchCallback callback;
    public final UsageCounter usageCounter;
    final Backend.Api api;

    public PremiumStatusLoader(Context context, FetchCallback callback) {
        this.callback = callback;
        usageCounter = new UsageCounter(context);
        api = Backend.api(context);
    }

    abstract class PremiumTask extends Backend.Task<PremiumState> {
        /**
         * This is read when the task object is constructed, not when it runs, so a store made
         * later is not seen by this task, and it is null when nothing readable is stored.
         */
        final PremiumState stored = (PremiumState) JsonParser.fromJson(usageCounter.getPremiumStateJson(), PremiumState.class);

        // With no answer (server down) the stored user is delivered, or an unregistered one when none is stored.
        @Override
        void deliver(long time, PremiumState answer) {
            callback.onPremiumStatusLoaded(time, answer != null ? answer : stored != null ? stored : new PremiumState());
        }
    }

    /** The stored user refreshed from the server; with none (or one it does not know) a new user is registered. Either is stored. */
    public class FetchTask extends PremiumTask {
        @Override
        PremiumState call() throws IOException {
            // A null body, meaning the server does not know the user, leads to registration, while
            // a thrown error skips registration so the stored user is delivered.
            PremiumState user = stored == null ? null : api.getUser(stored.accessToken).execute().body();
            if (user == null) {
                user = api.register().execute().body();
            }
            Backend.store(usageCounter, user);
            return user;
        }
    }

    /**
     * Records the stored user's premium flag on the server: false when the last credit is used
     * (the server only ends premium here; a synced purchase grants it). With store, the answer
     * becomes the stored user.
     */
    public class UpdateTask extends PremiumTask {
        final boolean isPremium;
        final boolean store;

        public UpdateTask(boolean isPremium, boolean store) {
            this.isPremium = isPremium;
            this.store = store;
        }

        @Override
        PremiumState call() throws IOException {
            // This needs a stored user for its token, and without one it throws and the callback
            // gets a new PremiumState.
            PremiumState user = api.updatePremium(stored.accessToken, isPremium).execute().body();
            // With store false the server's answer is still delivered, but the stored user stays
            // as it was.
            if (store) {
                Backend.store(usageCounter, user);
            }
            return user;
        }
    }
}
