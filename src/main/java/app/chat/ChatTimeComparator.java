package app.chat;

import app.history.ChatTimestamp;

import java.util.Comparator;

/**
 * Orders ChatTimestamp objects newest first: 300 sorts before 100.
 */
public class ChatTimeComparator implements Comparator<ChatTimestamp>
{
    @Override
    public int compare(ChatTimestamp msg1, ChatTimestamp msg2)
    {
        /*For descending order*/
        return Long.valueOf(msg2.timestamp).compareTo(msg1.timestamp);
    }
}
