/*
 * Runs each writer fragment inside its hosting activity through WriterHost, and checks the prompt
 * it sends, how it refuses incomplete forms, and whether its dropdowns fill again after the view
 * is rebuilt. screens() builds a table with one row per screen: the fragment, alternating field id
 * and text pairs, the id of the required field, and the expected prompt. The three static checkers
 * loop over such a table. The @Test methods pass them screens() or smaller one-column tables. Each
 * test calls screens() again, so no fragment instance is shown in two tests.
 */
package app.ai.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.ai.paragraph.writer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.PremiumState;

/** The app.ai.writer screens of the first commit, each shown in AICreateActivity. */
@RunWith(RobolectricTestRunner.class)
public class WriterScreensTest {
    /**
     * This tail ends the prompt of every screen whose language dropdown gets its second entry,
     * which these expected strings show is Spanish. Keeping it in one constant stops the rows from
     * repeating it.
     */
    public static final String LANG = " & auto detect the key points language & write in the same detected language Spanish";

    /** One screen: a fresh instance with its topic, the fields to fill, its required field and its prompt. */
    static Object[][] screens() {
        // One PremiumState is shared by every fragment. The second constructor argument is the
        // mode, and writesPrompts expects it back unchanged as the result's "type" extra, here 0.
        PremiumState p = WriterHost.premium();
        // The required id can also appear among the filled fields, as eTextAge and eTextNoOfAdults
        // do. refusesIncompleteForms then appends an empty pair for that id after the filled one,
        // and expects an error on it, so the later empty value must be what the field keeps.
        return new Object[][] {
            {new AiEmailFragment("launch", 0, p, null), new Object[] {R.id.eTextFromName, "Ann", R.id.eTextToName, "Bob"}, R.id.eTextKeyPoints,
                "Write an email to Bob from Ann regarding launch & keep the tone Friendly & length Medium & keep the language Spanish"},
            {new BioGeneratorFragment("a chef", 0, p, null), new Object[0], R.id.eTextBioFor,
                "write a bio for a chef & platform is LinkedIn & keep the tone Friendly & length Medium" + LANG},
            {new LegalDocFragment("rent", 0, p, null), new Object[] {R.id.eTextDocType, "Lease"}, R.id.eTextKeyPoints,
                "Generate a Lease & key points are rent" + LANG},
            {new LyricWriterFragment("rain", 0, p, null), new Object[0], R.id.eTextKeyPoints,
                "write a lyrics for rain & genre to be Rock & keep the language Spanish"},
            {new MealPlannerFragment("lose weight", 0, p, null), new Object[] {R.id.eTextAge, "30", R.id.eTextHeight, "170", R.id.eTextPreferences, "vegan"}, R.id.eTextAge,
                "Plan Meals for me, my Age is 30 , Height is 170 and Goal is to lose weight and Eating preferences is vegan , also suggest me how many calories and protein I should be consuming. & auto detect the goal language & write in the same detected language Spanish"},
            {new PoetryWriterFragment("rain", 0, p, null), new Object[0], R.id.eTextKeyPoints,
                "Write a poetry on rain & keep the poetic structure Sonnet & The number of syllables for each line of verse to be 8 per line & keep the tone Friendly & add smileys" + LANG},
            {new QuoteWriterFragment("friendship", 0, p, null), new Object[0], R.id.eTextKeyPoints,
                "Write 5 Quotes on friendship & keep the tone Friendly" + LANG},
            {new RecipeFragment("pasta", 0, p, null), new Object[] {R.id.eTextNoOfAdults, "4"}, R.id.eTextNoOfAdults,
                "Give me a recipe for pasta that will feed 4. Include the price of each ingredient & auto detect the recipe for language & write in the same detected language Spanish"},
            {new SummaryWriterFragment("long text", 0, p, null), new Object[0], R.id.eTextSummaryText,
                "write a summary for long text & keep the tone Friendly & keep the summary in major pointers and add emojis wherever required & auto detect the language & write in the same detected language Spanish"},
        };
    }

    /** Runs each screen filled, with the second entry of every dropdown, and checks its prompt. */
    public static void writesPrompts(Object[][] screens) throws Exception {
        // For each row the steps are: show the fragment, fill it, press write, then compare the
        // started intent's class name, its "msg" extra with column 3, and its "type" extra with 0.
        for (Object[] s : screens) {
            Activity activity = WriterHost.show((Fragment) s[0]);
            // Index 1 picks the second entry of every dropdown. That is where the prompts'
            // Friendly, Medium, LinkedIn, Rock, Sonnet and Spanish come from.
            WriterHost.fill(activity, 1, (Object[]) s[1]);
            Intent result = WriterHost.write(activity);
            assertEquals("com.lib.chat.gpt.main.activity.AIResultActivity", result.getComponent().getClassName());
            assertEquals(s[3], result.getStringExtra("msg"));
            // The default -1 makes a missing extra fail the check instead of reading as 0.
            assertEquals(0, result.getIntExtra("type", -1));
        }
    }

    /** With the required field empty and "Other" picked in every dropdown and left empty, nothing starts. */
    public static void refusesIncompleteForms(Object[][] screens) throws Exception {
        for (Object[] s : screens) {
            // copyOf grows the pair list by two null slots, which then receive the required id and
            // an empty text. For example, the recipe row {eTextNoOfAdults, "4"} becomes
            // {eTextNoOfAdults, "4", eTextNoOfAdults, ""}.
            Object[] fields = Arrays.copyOf((Object[]) s[1], ((Object[]) s[1]).length + 2);
            fields[fields.length - 2] = s[2];
            fields[fields.length - 1] = "";
            Activity activity = WriterHost.show((Fragment) s[0]);
            // Index 3 selects the entry that opens a free-text field in every dropdown. That field
            // is left empty, and the language error messages below are what the test expects for
            // it.
            WriterHost.fill(activity, 3, fields);
            // A null intent means write started no activity.
            assertNull(WriterHost.write(activity));
            assertNotNull(WriterHost.error(activity, (Integer) s[2]));
            assertEquals("Please select at least one", WriterHost.error(activity, R.id.tilSelectLanguage));
            assertEquals("Please enter other language here", WriterHost.error(activity, R.id.eTextOtherLanguage));
        }
    }

    /** Each screen's view made again on the same instance, as coming back from the back stack does: every dropdown lists its choices. */
    public static void dropdownsListTheirChoicesWhenTheViewIsMadeAgain(Object[][] screens) {
        // The same fragment object is detached and attached again. commitNow runs each step
        // synchronously, so its view is destroyed and inflated again before the dropdowns are
        // read.
        for (Object[] s : screens) {
            Fragment screen = (Fragment) s[0];
            FragmentManager manager = ((FragmentActivity) WriterHost.show(screen)).getSupportFragmentManager();
            manager.beginTransaction().detach(screen).commitNow();
            manager.beginTransaction().attach(screen).commitNow();
            for (AutoCompleteTextView dropdown : WriterHost.dropdowns(screen.getView())) {
                // A dropdown fails if it has no adapter or its adapter is empty.
                assertTrue(dropdown.getAdapter() != null && dropdown.getAdapter().getCount() > 0);
            }
        }
    }

    @Test
    public void dropdownsListTheirChoicesWhenTheViewIsMadeAgain() {
        PremiumState p = WriterHost.premium();
        dropdownsListTheirChoicesWhenTheViewIsMadeAgain(screens());
        // These rows hold only the fragment, because this checker reads only column 0. Passing
        // them to writesPrompts or refusesIncompleteForms would fail on the missing columns.
        dropdownsListTheirChoicesWhenTheViewIsMadeAgain(new Object[][] {{new BlogWriterFragment("Coffee", 0, p, null)},
            {new ParagraphWriteFragment("Rivers", 0, p, null)}, {new RewriteFragment("teh text", 7, p, null)}});
    }

    @Test
    public void eachScreenWritesItsPrompt() throws Exception {
        writesPrompts(screens());
    }

    @Test
    public void incompleteFormsStartNothing() throws Exception {
        refusesIncompleteForms(screens());
    }

    @Test
    public void emailReplyModeRequiresTheOriginalEmail() throws Exception {
        // Mode 11 turns the email screen into reply mode. It changes the title and makes
        // eTextEmailReply required.
        Activity activity = WriterHost.show(new AiEmailFragment("launch", 11, WriterHost.premium(), null));
        // No field pairs are given, so only the dropdowns are set and the reply text stays empty.
        WriterHost.fill(activity, 1);
        assertEquals("Reply to Email", WriterHost.title(activity));
        assertNull(WriterHost.write(activity));
        assertNotNull(WriterHost.error(activity, R.id.eTextEmailReply));

        // The sender name is never filled, which is why the expected prompt reads "from
        // regarding" with two spaces.
        WriterHost.fill(activity, 1, R.id.eTextEmailReply, "Hi", R.id.eTextToName, "Bob");
        Intent result = WriterHost.write(activity);
        assertEquals("Write a reply to this email Hi to Bob from  regarding launch & keep the tone Friendly & length Medium & keep the language Spanish",
                result.getStringExtra("msg"));
        // The mode given to the constructor comes back as the "type" extra, here 11.
        assertEquals(11, result.getIntExtra("type", -1));
    }

    @Test
    public void lyricModesSetTheirTitles() throws Exception {
        // Modes 5 and 6 only change the toolbar title here. The prompt is not checked.
        assertEquals("Create Outline", WriterHost.title(WriterHost.show(new LyricWriterFragment("rain", 5, WriterHost.premium(), null))));
        assertEquals("Plot Twist Generator", WriterHost.title(WriterHost.show(new LyricWriterFragment("rain", 6, WriterHost.premium(), null))));
    }
}
