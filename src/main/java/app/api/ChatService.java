/*
 * Builds the one Retrofit client for the AI service and exposes its two POST endpoints through
 * Api. getApi creates a proxy from the shared client on each call. isNetworkAvailable is a
 * separate check that callers can make before sending.
 */
package app.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.app.ai.paragraph.writer.R;
import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.request.FirebaseAPIRequest;
import com.lib.chat.gpt.main.model.response.ChatResp;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The AI service at the base URL of the api_base_url resource, with callbacks on the main thread.
 */
public class ChatService {
    /**
     * Created lazily by getRetrofit and kept for the life of the process, so the base URL is read
     * once.
     */
    private static Retrofit retrofit;

    /**
     * The AI service's requests.
     */
    public interface Api {
        /**
         * A relative path, resolved against the base URL; the chat endpoint also needs the
         * caller's Authorization header value.
         */
        @POST("v1/completions")
        Call<ChatResp> getCompletion(@Body FirebaseAPIRequest request);

        @POST("v1/chat/completions")
        Call<ChatResp> createChatCompletion(@Header("Authorization") String auth, @Body ChatRequest request);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network at all, and also when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static Api getApi(Context context) {
        return getRetrofit(context).create(Api.class);
    }

    /** The app's one Retrofit, with Gson on api_base_url; the j3 loaders' back end uses it too. */
    public static synchronized Retrofit getRetrofit(Context context) {
        // The first caller's context supplies the base URL and later contexts are ignored; the
        // method lock keeps two threads from building two clients.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Asynchronous callbacks are posted to the main looper, so they may
                            // touch views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
