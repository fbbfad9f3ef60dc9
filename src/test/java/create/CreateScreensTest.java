/*
 * Puts ArticleFragment and EbookFragment through WriterScreensTest's shared checks, one row per
 * screen from screens(). It also checks that an EbookFragment built with 5 shows the outline title
 * and returns 5 as its result's type.
 */
package create;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.app.ai.paragraph.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.PremiumState;
import app.ai.writer.WriterHost;
import app.ai.writer.WriterScreensTest;

/** The create screens, each shown in AICreateActivity, with the shared steps of WriterScreensTest. */
@RunWith(RobolectricTestRunner.class)
public class CreateScreensTest {
    /**
     * Each row holds a screen, a field id with the text to fill, a second field id and the exact
     * prompt expected, in the order WriterScreensTest reads them.
     */
    static Object[][] screens() {
        PremiumState p = WriterHost.premium();
        Object[] keywords = {R.id.eTextKeywords, "pets"};
        return new Object[][] {
            {new ArticleFragment("Dogs", 0, p, null), keywords, R.id.eTextKeywords,
                "Write an article on Dogs and keywords pets and tone Friendly" + WriterScreensTest.LANG},
            {new EbookFragment("Dogs", 0, p, null), keywords, R.id.eTextTopic,
                "Write an ebook on Dogs with keywords pets & keep the tone Friendly & length Medium & make it plagiarism free" + WriterScreensTest.LANG},
        };
    }

    @Test
    public void eachScreenWritesItsPromptAndRefusesIncompleteForms() throws Exception {
        // screens() is called anew for each check so that every check gets fresh fragment
        // instances.
        WriterScreensTest.writesPrompts(screens());
        WriterScreensTest.refusesIncompleteForms(screens());
        WriterScreensTest.dropdownsListTheirChoicesWhenTheViewIsMadeAgain(screens());
    }

    @Test
    public void ebookOutlineModeSetsItsTitle() throws Exception {
        Activity activity = WriterHost.show(new EbookFragment("Dogs", 5, WriterHost.premium(), null));
        WriterHost.fill(activity, 1, R.id.eTextKeywords, "pets");
        assertEquals("E-Book Outline", WriterHost.title(activity));
        Intent result = WriterHost.write(activity);
        assertEquals(5, result.getIntExtra("type", -1));
    }
}
