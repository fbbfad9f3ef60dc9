/*
 * Tests AICreateActivity, which shows the writer fragment chosen by the "type" extra in
 * fmContainerCE. It checks that the launcher entry opens the paragraph writer and that the crown
 * opens the paywall. It also checks that a filled form starts AIResultActivity with its prompt and
 * an incomplete one shows errors, and that zero free uses lead to FetchPlansActivity. The last
 * cases are the screen after recreation and types 7 and 10. open() and the statically imported
 * write come from WriterHost, so these tests drive the activity the same way WriterScreensTest
 * does.
 */
package com.lib.chat.gpt.main.activity;

import static app.ai.writer.WriterHost.write;
import static app.test.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.ai.paragraph.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ai.writer.BlogWriterFragment;
import app.ai.writer.ParagraphWriteFragment;
import app.ai.writer.RewriteFragment;
import app.ai.writer.WriterHost;
import app.usage.UsageCounter;
import billing.BillingManager;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AICreateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
    }

    private static AICreateActivity open(Intent intent) {
        // WriterHost builds the activity from the intent and exposes it.
        return new WriterHost(intent).activity;
    }

    private static AICreateActivity open(int type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), AICreateActivity.class).putExtra("type", type));
    }

    private static Fragment writer(AICreateActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE);
    }

    @Test
    public void launcherOpensParagraphWriterThatStartsResultWithPrompt() {
        // The package's launch intent has no "type" extra and resolves to AICreateActivity. The
        // paragraph writer it shows produces type 0.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AICreateActivity.class.getName(), launch.getComponent().getClassName());
        AICreateActivity activity = open(launch);
        ParagraphWriteFragment writer = (ParagraphWriteFragment) writer(activity);

        activity.findViewById(R.id.imvCrown).performClick();
        Intent crown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), crown.getComponent().getClassName());
        // A paywall built from the crown's intent lists 3 plans with the annual plan selected.
        SubscriptionActivity paywall = Robolectric.buildActivity(SubscriptionActivity.class, crown).setup().get();
        assertEquals(3, paywall.planItems.size());
        assertEquals("annual_subscription", paywall.selectedPlan.planName);

        // The surrounding spaces are trimmed in both the prompt and the "subject" extra.
        writer.topicInput.setText(" Rivers ");
        // The listeners are called directly with positions. Type 1 gives Research Paper and
        // citation 2 gives Chicago. Tone 3 takes its text from otherToneInput, giving Calm, and
        // language 1 gives Spanish.
        writer.typeSelect.getOnItemClickListener().onItemClick(null, null, 1, 0);
        writer.citationSelect.getOnItemClickListener().onItemClick(null, null, 2, 0);
        writer.toneSelect.getOnItemClickListener().onItemClick(null, null, 3, 0);
        writer.otherToneInput.setText("Calm");
        writer.languageSelect.getOnItemClickListener().onItemClick(null, null, 1, 0);
        Intent result = write(activity);

        assertEquals(AIResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("write a academic writing on Rivers & keep the type Research Paper & keep the citations in Chicago style"
                + " & keep the tone Calm & auto detect the key points language & write in the same detected language Spanish",
                result.getStringExtra("msg"));
        assertEquals(0, result.getIntExtra("type", -1));
        assertEquals("Rivers", result.getStringExtra("subject"));
        // After starting the result, the activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTopicAndEmptyOtherShowErrorsAndStartNothing() {
        AICreateActivity activity = open(0);
        ParagraphWriteFragment writer = (ParagraphWriteFragment) writer(activity);
        // Citation position 3 opens the free-text field, which stays empty. The topic is empty as
        // well, so each gets an error, while typeLayout gets none.
        writer.citationSelect.getOnItemClickListener().onItemClick(null, null, 3, 0);

        assertNull(write(activity));
        assertNotNull(writer.topicInput.getError());
        assertNotNull(writer.otherCitationInput.getError());
        assertEquals("Please select at least one", writer.citationLayout.getError());
        assertNull(writer.typeLayout.getError());
    }

    @Test
    public void noFreeUsesLeftTakesPaywallPath() {
        // With the plans cleared and the count at 0, write goes to FetchPlansActivity, and the
        // activity stays open.
        BillingManager.getInstance().plans = null;
        new UsageCounter(app).editor.putInt("default_msg_count", 0).commit();
        AICreateActivity activity = open(0);
        ((ParagraphWriteFragment) writer(activity)).topicInput.setText("Rivers");

        assertEquals(FetchPlansActivity.class.getName(), write(activity).getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRecreatedActivityShowsOnlyTheScreenItsLoadsBuild() {
        Intent intent = new Intent(app, AICreateActivity.class).putExtra("type", 10);
        ActivityController<AICreateActivity> first = Robolectric.buildActivity(AICreateActivity.class, intent).setup();
        waitFor(() -> writer(first.get()) != null);
        Bundle state = new Bundle();
        // The state is saved, and then the first activity is torn down completely.
        first.saveInstanceState(state).pause().stop().destroy();

        // The lifecycle is driven step by step so the saved bundle reaches create and postCreate.
        AICreateActivity activity = Robolectric.buildActivity(AICreateActivity.class, intent).create(state).start().postCreate(state).resume().get();
        // A restored fragment may already be in the container before the loads finish. If one is,
        // it must already have its premiumState.
        assertTrue(writer(activity) == null || ((BlogWriterFragment) writer(activity)).premiumState != null);
        waitFor(() -> writer(activity) != null);
        BlogWriterFragment blog = (BlogWriterFragment) writer(activity);
        blog.topicInput.setText("Coffee");
        blog.keywordsInput.setText("beans");
        assertEquals(10, write(activity).getIntExtra("type", -1));
    }

    @Test
    public void type7ShowsRewriterAndType10BlogWriter() {
        AICreateActivity activity = open(7);
        RewriteFragment rewriter = (RewriteFragment) writer(activity);
        // Only the text is set. Tone Formal and language English are the rewriter's defaults.
        rewriter.keyPointsInput.setText("teh text");
        Intent result = write(activity);
        assertEquals("Rewrite the content teh text & keep the tone Formal & fix grammatical mistakes & make it plagiarism free"
                + " & auto detect the content language & write in the same detected language English", result.getStringExtra("msg"));
        assertEquals(7, result.getIntExtra("type", -1));

        activity = open(10);
        BlogWriterFragment blog = (BlogWriterFragment) writer(activity);
        assertEquals(app.getString(R.string.label_ai_write_article), activity.toolbar.getTitle().toString());
        blog.topicInput.setText("Coffee");
        blog.keywordsInput.setText("beans");
        // Length position 2 gives "Long" in the blog prompt.
        blog.lengthSelect.getOnItemClickListener().onItemClick(null, null, 2, 0);
        result = write(activity);
        assertTrue(result.getStringExtra("msg").startsWith("Create a blog post about Coffee. Write it in a Formal tone. Use active voice. Keep the length Long. "));
        assertEquals(10, result.getIntExtra("type", -1));
        assertEquals("Coffee", result.getStringExtra("subject"));
    }
}
