/*
 * Builds a result from the screen's fields when the task is created, posts it on Backend's thread,
 * and hands the returned list, sorted by ChatTimeComparator, to the listener on the main thread.
 */
package j3;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.ChatTimeComparator;
import app.history.ChatTimestamp;

/**
 * Saves a result on the back end. The task runs off the main thread and reports the user's saved
 * results, newest first, to the ResultSaverListener on it.
 */
public class ResultSaver {
    public interface ResultSaverListener {
        void onResultsLoaded(long time, List<ChatTimestamp> results);
    }

    public final ResultSaverListener listener;
    final Backend.Api api;

    public ResultSaver(Context context, ResultSaverListener listener) {
        this.listener = listener;
        api = Backend.api(context);
    }

    public class SaveTask extends Backend.Task<List<ChatTimestamp>> {
        /**
         * The result is built in the constructor, and each execute sends that same object again.
         */
        final ChatTimestamp result = new ChatTimestamp();

        public SaveTask(int type, String subject, String content, String userId) {
            result.type = type;
            result.subject = subject;
            result.content = content;
            result.userId = userId;
        }

        @Override
        List<ChatTimestamp> call() throws IOException {
            List<ChatTimestamp> results = api.saveResult(result).execute().body();
            // A null body makes the sort throw, Task catches the exception, and deliver then
            // receives null and reports an empty list.
            Collections.sort(results, new ChatTimeComparator());
            return results;
        }

        // With no answer (server down) an empty list is delivered.
        @Override
        void deliver(long time, List<ChatTimestamp> answer) {
            listener.onResultsLoaded(time, answer != null ? answer : new ArrayList<>());
        }
    }
}
