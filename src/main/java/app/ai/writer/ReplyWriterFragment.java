/*
 * Reuses the JokesFragment form, checks and gating, and changes only the start of the prompt so
 * that it asks for a travel plan.
 */
package app.ai.writer;

import account.ChatSession;
import account.PremiumState;

/**
 * Form for a trip: the key points screen of JokesFragment, with a travel plan prompt.
 */
public class ReplyWriterFragment extends JokesFragment {

    public ReplyWriterFragment() {}

    /**
     * Keeps the key points it is given, so the field can open prefilled, unlike
     * LanguageWriterFragment.
     */
    public ReplyWriterFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        super(keyPoints, contentType, premiumState, session);
    }

    // Example: key points "Rome" give "write a travel plan for Rome & auto detect the key points
    // language & write in the same detected language".
    @Override
    public String promptStart() {
        return "write a travel plan for ";
    }
}
