/*
 * Plain data for one credit session: its id, plan, product type, messages left and completion
 * flag.
 */
package account;

/**
 * The user's credit session: the plan bought and the messages left on it.
 */
public class ChatSession {
    public String id;
    public int remainingCount;
    public boolean planCompleted;
    public String planId;
    public String productType;
}
