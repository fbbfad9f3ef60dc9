/*
 * Shows an EbookOutlineFragment for a free user with the key points "home gardening" and type 8,
 * then writes at once with nothing filled in, expecting the title-suggestion prompt built on those
 * key points, type 8 and the key points themselves.
 */
package ebook;

import static app.ai.writer.WriterHost.FREE_USER;
import static app.ai.writer.WriterHost.assertResult;
import static app.ai.writer.WriterHost.show;
import static app.ai.writer.WriterHost.write;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EbookOutlineFragmentTest {

    @Test
    public void asksForEbookTitlesOnThePrefilledKeyPoints() {
        Activity activity = show(new EbookOutlineFragment("home gardening", 8, FREE_USER, null));
        assertResult(write(activity), "suggest titles for an ebook on home gardening & auto detect the key points language"
                + " & write in the same detected language", 8, "home gardening");
    }
}
