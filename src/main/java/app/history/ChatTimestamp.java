/*
 * Plain data holder for a saved result; type is an int code and timestamp a long.
 */
package app.history;

/**
 * One saved result: what kind it was, its subject and text, whose it is and when it was saved.
 */
public class ChatTimestamp {
    public int type;
    public String subject;
    public String content;
    public String userId;
    public long timestamp;
}
