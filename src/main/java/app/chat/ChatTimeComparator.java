package app.chat;

import app.history.ChatTimestamp;

import java.util.Comparator;

/**
 * Orders ChatTimestamp objects newest first: 300 sorts before 100. Other types throw
 * ClassCastException.
 */
public class ChatTimeComparator implements Comparator
{
    @Override
    public int compare(Object obj1, Object obj2)
    {
        ChatTimestamp msg1 = (ChatTimestamp) obj1;
        ChatTimestamp msg2 = (ChatTimestamp) obj2;

        /*For descending order*/
        return Long.valueOf(msg2.timestamp).compareTo(msg1.timestamp);
    }
}
