/*
 * Reuses the JokesFragment form, checks and gating, and changes only the start of the prompt so
 * that it asks for story characters.
 */
package app.ai.writer;

import account.ChatSession;
import account.PremiumState;

/**
 * Form for the characters of a story (type 4): the key points screen of JokesFragment, with an
 * empty field and a characters prompt.
 */
public class LanguageWriterFragment extends JokesFragment {

    public LanguageWriterFragment() {}

    /**
     * The key points always start empty; the other arguments pass through to JokesFragment
     * unchanged.
     */
    public LanguageWriterFragment(int contentType, PremiumState premiumState, ChatSession session) {
        super("", contentType, premiumState, session);
    }

    // Example: key points "a lost dog" give "create the characters of a story on a lost dog &
    // auto detect the key points language & write in the same detected language".
    @Override
    public String promptStart() {
        return "create the characters of a story on ";
    }
}
