/*
 * Holds the back end's Retrofit interface, one lazily built Api shared by every loader, and a
 * helper that saves a returned user as JSON. It also holds Task, which runs a blocking call on one
 * shared background thread and posts the answer to the main thread. A loader subclasses Task with
 * call, which blocks on the background thread, and deliver, which runs on the main thread. Any
 * exception in call becomes a null answer, so every deliver must handle null.
 */
package j3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import account.ChatSession;
import account.PremiumState;
import app.api.ChatService;
import app.history.ChatTimestamp;
import app.usage.UsageCounter;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The loaders' client of the app's back-end server (ChatService's Retrofit on api_base_url) and
 * the task that runs a call off the main thread and reports on it.
 */
class Backend {
    interface Api {
        @POST("users")
        Call<PremiumState> register();

        @GET("me")
        Call<PremiumState> getUser(@Header("Authorization") String accessToken);

        @POST("me/premium")
        Call<PremiumState> updatePremium(@Header("Authorization") String accessToken, @Query("isPremium") boolean isPremium);

        @GET("sessions")
        Call<ChatSession> getSession(@Query("userId") String userId);

        @POST("sessions/{id}")
        Call<ChatSession> updateSession(@Path("id") String id, @Query("planCompleted") boolean planCompleted,
                @Query("remaining") int remaining);

        @GET("me/session")
        Call<ChatSession> getUserSession(@Header("Authorization") String accessToken);

        @POST("me/session")
        Call<ChatSession> updateUserSession(@Header("Authorization") String accessToken, @Query("planCompleted") boolean planCompleted,
                @Query("remaining") int remaining, @Query("type") String type);

        /**
         * The purchases travel in the request body, and the token goes in the Authorization header
         * as given, with no prefix added here.
         */
        @POST("me/purchases")
        Call<ChatSession> syncPurchases(@Header("Authorization") String accessToken, @Query("type") String type, @Query("renew") boolean renew,
                @Body List<SyncedPurchase> purchases);

        @POST("results")
        Call<List<ChatTimestamp>> saveResult(@Body ChatTimestamp result);
    }

    /** One purchased product as the server is told of it. */
    static class SyncedPurchase {
        String productId;
        String purchaseToken;
    }

    /**
     * One daemon thread serves every Task of every loader, so calls run strictly one after another
     * in submission order and the thread does not keep the process alive.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "j3-backend");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Api api;

    /**
     * The method is synchronized so two threads cannot build two instances, and only the first
     * caller's context builds the Retrofit; later contexts are ignored.
     */
    static synchronized Api api(Context context) {
        if (api == null) {
            api = ChatService.getRetrofit(context).create(Api.class);
        }
        return api;
    }

    /** Keeps the server's answer as the stored user. */
    static void store(UsageCounter usageCounter, PremiumState user) {
        // A null user, from a failed or empty answer, is skipped, so a failed call never erases
        // the stored user.
        if (user != null) {
            usageCounter.editor.putString(UsageCounter.KEY_PREMIUM_STATE, new Gson().toJson(user));
            usageCounter.editor.commit();
        }
    }

    /**
     * One call, run in order with the others on a background thread; its answer (null when the
     * call failed) is delivered on the main thread with the time it came, in milliseconds.
     */
    abstract static class Task<T> {
        abstract T call() throws IOException;

        abstract void deliver(long time, T answer);

        public void execute() {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    T answer = null;
                    try {
                        answer = call();
                    } catch (Exception e) {
                        Log.w("Backend", "back end call failed", e);
                    }
                    final T result = answer;
                    // The time is taken on the background thread right after the call ends and
                    // before the post, so it marks when the answer arrived, not when it was
                    // delivered.
                    final long time = System.currentTimeMillis();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(time, result);
                        }
                    });
                }
            });
        }
    }
}
