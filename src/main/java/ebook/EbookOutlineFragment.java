/*
 * Subclass of JokesFragment that changes only the start of the prompt.
 */
package ebook;

import account.ChatSession;
import account.PremiumState;
import app.ai.writer.JokesFragment;

/**
 * Form for e-book titles (type 8): the key points screen of JokesFragment, with a titles prompt.
 */
public class EbookOutlineFragment extends JokesFragment {

    /**
     * Empty constructor so the framework can recreate the fragment from saved state.
     */
    public EbookOutlineFragment() {}

    /**
     * The arguments go straight to JokesFragment; contentType is the form's type code.
     */
    public EbookOutlineFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        super(keyPoints, contentType, premiumState, session);
    }

    // Example: key points "home gardening" give "suggest titles for an ebook on home gardening
    // & auto detect the key points language & write in the same detected language".
    @Override
    public String promptStart() {
        return "suggest titles for an ebook on ";
    }
}
