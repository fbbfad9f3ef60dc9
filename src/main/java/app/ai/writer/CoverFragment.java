/*
 * Reuses JokesFragment unchanged apart from the prompt's opening words, which this class
 * overrides.
 */
package app.ai.writer;

import account.ChatSession;
import account.PremiumState;

/**
 * Form for a cover letter: the key points screen of JokesFragment, with a cover letter prompt.
 */
public class CoverFragment extends JokesFragment {

    public CoverFragment() {}

    public CoverFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        super(keyPoints, contentType, premiumState, session);
    }

    // Example: key points "Nurse" give "write a cover letter on Nurse & auto detect the key points
    // language & write in the same detected language".
    @Override
    public String promptStart() {
        // The trailing space separates the opening from the key points appended after it.
        return "write a cover letter on ";
    }
}
