/*
 * Robolectric tests that put each writer fragment into a fresh host activity, press write, and
 * check the prompt, type and subject sent to AIResultActivity. A null from write means no activity
 * started, and the test then reads the error on the field left empty. Picks call each dropdown's
 * item-click listener directly with a position, so the expected prompts pin down which text each
 * position gives. Every prompt carries AUTO, and screens that choose a language append it after
 * AUTO.
 */
package app.ai.writer;

import static app.ai.writer.WriterHost.FREE_USER;
import static app.ai.writer.WriterHost.assertResult;
import static app.ai.writer.WriterHost.show;
import static app.ai.writer.WriterHost.write;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each screen: a required field left empty stops the write with an error, then the filled form
 * opens the result screen with its prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWriterScreensTest {

    /**
     * This is the shared middle of every prompt, placed after the screen's own parts and before
     * any chosen language.
     */
    private static final String AUTO = " & auto detect the key points language & write in the same detected language";

    @Test
    public void genreScreenWritesAScript() {
        // The screen starts with empty key points and type 0, and the type argument comes back as
        // the intent's type extra.
        GenreFragment screen = new GenreFragment("", 0, FREE_USER, null);
        Activity activity = show(screen);
        assertNull(write(activity));
        assertNotNull(screen.keyPointsInput.getError());

        screen.keyPointsInput.setText("a heist");
        screen.genreDropdown.getOnItemClickListener().onItemClick(null, null, 1, 0);
        // Position 3 makes the typed otherTypeInput text the type, as "Short film" in the expected
        // prompt shows.
        screen.typeDropdown.getOnItemClickListener().onItemClick(null, null, 3, 0);
        screen.otherTypeInput.setText("Short film");
        // No language is picked here, yet the prompt ends in English, so English is this screen's
        // starting language.
        assertResult(write(activity), "write a script on a heist & keep the genre Rock & keep the type Short film" + AUTO + " English", 0, "a heist");
    }

    @Test
    public void articleScreenWritesAPlotTwistInTheTypedLanguage() {
        ArticleWriterFragment screen = new ArticleWriterFragment("a lost dog", 6, FREE_USER, null);
        Activity activity = show(screen);
        // Position 3 of the language list asks for a typed language, and while that field is
        // empty, write stops with an error on languageLayout.
        screen.languageSelect.getOnItemClickListener().onItemClick(null, null, 3, 0);
        assertNull(write(activity));
        assertNotNull(screen.languageLayout.getError());

        screen.otherLanguageInput.setText("Hindi");
        screen.styleSelect.getOnItemClickListener().onItemClick(null, null, 1, 0);
        assertResult(write(activity), "write a plot twist for a story on a lost dog & keep the style Descriptive" + AUTO + " Hindi", 6, "a lost dog");
    }

    @Test
    public void toneLanguageScreenWritesANewsletter() {
        ToneLanguageFragment screen = new ToneLanguageFragment("", 0, FREE_USER, null);
        Activity activity = show(screen);
        assertNull(write(activity));
        assertNotNull(screen.keyPointsInput.getError());

        screen.keyPointsInput.setText("spring sale");
        screen.toneDropdown.getOnItemClickListener().onItemClick(null, null, 1, 0);
        screen.languageDropdown.getOnItemClickListener().onItemClick(null, null, 2, 0);
        assertResult(write(activity), "write a newsletter on spring sale & keep the tone Friendly" + AUTO + " French", 0, "spring sale");
    }

    @Test
    public void poetryWriterScreenWritesAnEssay() {
        PoetryWriterScreen screen = new PoetryWriterScreen("rivers", 0, FREE_USER, null);
        Activity activity = show(screen);
        // Position 3 of the tone list needs a typed tone, so the first write fails until
        // otherReplyToneInput is filled.
        screen.replyToneDropdown.getOnItemClickListener().onItemClick(null, null, 3, 0);
        assertNull(write(activity));
        assertNotNull(screen.replyToneLayout.getError());

        screen.otherReplyToneInput.setText("Calm");
        screen.replyTypeDropdown.getOnItemClickListener().onItemClick(null, null, 2, 0);
        screen.languageDropdown.getOnItemClickListener().onItemClick(null, null, 1, 0);
        assertResult(write(activity), "write an essay on rivers & keep the type Report & keep the tone Calm" + AUTO + " Spanish", 0, "rivers");
    }

    @Test
    public void languageWriterScreenCreatesCharacters() {
        // This screen takes no key points argument, so the text is typed instead, and type 4 comes
        // back unchanged.
        LanguageWriterFragment screen = new LanguageWriterFragment(4, FREE_USER, null);
        Activity activity = show(screen);
        screen.keyPointsInput.setText("a lost dog");
        // This screen appends no language after AUTO.
        assertResult(write(activity), "create the characters of a story on a lost dog" + AUTO, 4, "a lost dog");
    }

    @Test
    public void jokesScreenWritesJokes() {
        JokesFragment screen = new JokesFragment("", 0, FREE_USER, null);
        Activity activity = show(screen);
        assertNull(write(activity));
        assertNotNull(screen.keyPointsInput.getError());

        screen.keyPointsInput.setText("cats");
        assertResult(write(activity), "write jokes on cats" + AUTO, 0, "cats");
    }

    @Test
    public void coverScreenWritesACoverLetterFromThePrefilledKeyPoints() {
        CoverFragment screen = new CoverFragment("Nurse", 0, FREE_USER, null);
        Activity activity = show(screen);
        // The key points given to the constructor are enough for the form, so the first write
        // already succeeds.
        assertResult(write(activity), "write a cover letter on Nurse" + AUTO, 0, "Nurse");
    }

    @Test
    public void replyWriterScreenWritesATravelPlan() {
        Activity activity = show(new ReplyWriterFragment("Rome, 3 days", 0, FREE_USER, null));
        assertResult(write(activity), "write a travel plan for Rome, 3 days" + AUTO, 0, "Rome, 3 days");
    }
}
