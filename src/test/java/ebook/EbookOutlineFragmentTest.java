package ebook;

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

@RunWith(RobolectricTestRunner.class)
public class EbookOutlineFragmentTest {

    @Test
    public void asksForEbookTitlesOnceKeyPointsAreGiven() {
        EbookOutlineFragment screen = new EbookOutlineFragment("", 8, FREE_USER, null);
        Activity activity = show(screen);
        assertNull(write(activity));
        assertNotNull(screen.keyPointsInput.getError());

        screen.keyPointsInput.setText("home gardening");
        assertResult(write(activity), "suggest titles for an ebook on home gardening & auto detect the key points language"
                + " & write in the same detected language", 8, "home gardening");
    }
}
