/*
 * Shows one AI writer screen inside a fragment container and picks that screen from the app's name
 * and the type extra. onCreate reads the optional topic and type extras, sets up the toolbar and
 * crown button, and starts the premium-status fetch. onPremiumStatusLoaded stores its result and
 * starts the credit-status fetch with that result's id. onCreditStatusLoaded then builds the
 * fragment from topic, type, premium state and session, and swaps it in. The crown opens the
 * subscription screen when premium is enabled in resources, and both back and the toolbar home
 * button close the activity.
 */
package com.lib.chat.gpt.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import base.BaseActivity;

import com.app.ai.paragraph.writer.R;
import com.billing.activity.SubscriptionActivity;

import app.ai.writer.ParagraphWriteFragment;
import app.ai.writer.AiEmailFragment;
import app.ai.writer.ArticleWriterFragment;
import app.ai.writer.BioGeneratorFragment;
import app.ai.writer.BlogWriterFragment;
import app.ai.writer.CoverFragment;
import app.ai.writer.GenreFragment;
import app.ai.writer.JokesFragment;
import app.ai.writer.LanguageWriterFragment;
import app.ai.writer.LegalDocFragment;
import app.ai.writer.LyricWriterFragment;
import app.ai.writer.MealPlannerFragment;
import app.ai.writer.PoetryWriterFragment;
import app.ai.writer.PoetryWriterScreen;
import app.ai.writer.QuoteWriterFragment;
import app.ai.writer.RecipeFragment;
import app.ai.writer.ReplyWriterFragment;
import app.ai.writer.SummaryWriterFragment;
import app.ai.writer.RewriteFragment;
import app.ai.writer.ToneLanguageFragment;

import create.ArticleFragment;
import create.EbookFragment;
import ebook.EbookOutlineFragment;

import j3.CreditStatusLoader;
import j3.PremiumStatusLoader;

import account.ChatSession;
import account.PremiumState;

import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;

/**
 * Hosts one writer screen, picked by the app name and the "type" extra. Loading runs as a chain:
 * premium state first, then a fetch keyed by its id, then the fragment is built in
 * onCreditStatusLoaded.
 */
public class AICreateActivity extends BaseActivity implements View.OnClickListener, PremiumStatusLoader.FetchCallback, CreditStatusLoader.CreditStatusListener
{

    /**
     * Kept as a field so the loaders and the intent below get this activity as their context.
     */
    public Activity activity;
    /**
     * The empty instance made in onCreate holds only until onPremiumStatusLoaded replaces it with
     * the loaded state.
     */
    public PremiumState templateInfo ;
    /**
     * Replaced by the loaded session in onCreditStatusLoaded before the fragment is built.
     */
    public ChatSession promptParams ;
    public Toolbar toolbar ;
    public ImageView crownImage ;
    public CreditStatusLoader contentLoader;
    public PremiumStatusLoader templateLoader;
    /**
     * Stays empty when the intent has no topic extra, and is passed unchanged to the chosen
     * fragment.
     */
    public String topic="";
    /**
     * Defaults to 0 without a type extra. Only some app names look at it: 4 under Novel or Story,
     * 7 under Blog or Paragraph, 8 and 9 under E-Book, and 10 under Paragraph; any other value
     * takes that name's default screen.
     */
    public int contentType = 0 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The writer screen is built again from the loads below, so the framework does not
        // re-create the old one, which would have no premium state, topic or type.
        super.onCreate(null);

        setContentView(R.layout.activity_ai_create);
        activity   = this ;

        // getExtras() is null when the intent carries no extras at all, so each key is read only
        // inside this guard.
        if(getIntent().getExtras()!=null) {
            if (getIntent().getExtras().containsKey("topic"))
                topic = getIntent().getExtras().getString("topic");

            if (getIntent().getExtras().containsKey("type"))
                contentType = getIntent().getExtras().getInt("type");
        }
        Analytics.logEvent(0, "", "", "event_app_create_ai_shown");

      SharedPreferences sharedPref = activity.getSharedPreferences(
           activity.getString(R.string.app_name), Context.MODE_PRIVATE);
       sharedPref.edit();

        templateInfo = new PremiumState() ;

        promptParams = new ChatSession();

        // Both loaders report back to this activity through the two callback interfaces it
        // implements.
        templateLoader = new PremiumStatusLoader(this.activity,this);
        contentLoader = new CreditStatusLoader(this.activity, this);

        toolbar =  findViewById(R.id.toolbar);
        crownImage   =  findViewById(R.id.imvCrown);
        crownImage.setOnClickListener(this);
         String headline   = "" +getResources().getString(R.string.label_create_page_heading);

        toolbar.setTitle(headline);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getResources().getBoolean(R.bool.enable_fb_ads);
        // Starts the chain. The container stays empty until both fetches have called back.
        this.templateLoader.new FetchTask().execute();
   }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed(){

       // finish() closes the whole screen at once. Without this override the first back press
       // would pop the fragment added to the back stack and leave an empty container.
       finish();

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id==R.id.imvCrown) {
            Analytics.logEvent(0, "", "", "event_app_ai_result_header_crown_pressed");
            // When the premium_available flag is false, the crown only logs the event.
            if (getResources().getBoolean(R.bool.premium_available)) {

                Intent i = new Intent(this.activity, SubscriptionActivity.class);
                // Request code 100 tags the result that comes back from the subscription screen.
                startActivityForResult(i, 100);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed() ;
        }

        // Returns true for every item, so any menu item counts as handled, though only home does
        // anything.
        return true;
    }

    @Override
    public void onPremiumStatusLoaded(long appKey, PremiumState result) {
        this.templateInfo = result;
        // result must be non-null, because its id keys the second fetch.
        contentLoader.new FetchTask(this.templateInfo.id).execute();
    }

    @Override
    public void onCreditStatusLoaded(long appKey, ChatSession result) {
        try {

            promptParams = result;
            // A plain Fragment is the fallback, so when no name test below matches, the container
            // gets an empty fragment.
            Fragment fragment = new Fragment();
            // The tests run in order and the first match wins, so a name containing both Rewrite
            // and Blog gets RewriteFragment; contains() is case-sensitive. Each nested type test
            // ends in its own else, which keeps the next else bound to the outer name test. Adding
            // an inner if without an else would rebind the rest of the chain to it.
            if (getResources().getString(R.string.app_name).contains("Rewrite"))
                fragment = new RewriteFragment(topic, contentType,templateInfo, promptParams);

            else  if (getResources().getString(R.string.app_name).contains("Script"))
                fragment  = new GenreFragment(topic, contentType, templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Novel") ||
                        getResources().getString(R.string.app_name).contains("Story"))
                if(contentType==4)
                    fragment  = new LanguageWriterFragment( contentType, templateInfo, promptParams);
                 else
                    fragment  = new ArticleWriterFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Poetry"))
                    fragment  = new PoetryWriterFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Docs"))
                    fragment  = new LegalDocFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Quote"))
                    fragment  = new QuoteWriterFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Newsletter"))
                    fragment  = new ToneLanguageFragment(topic, contentType,templateInfo, promptParams);

                 else  if (getResources().getString(R.string.app_name).contains("Essay"))
                    fragment  = new PoetryWriterScreen(topic, contentType,templateInfo, promptParams);

            else if (getResources().getString(R.string.app_name).contains("Blog"))
                if (contentType == 7)
                    fragment  = new RewriteFragment(topic, contentType,templateInfo, promptParams);
                else
                    fragment  = new BlogWriterFragment(topic, contentType,templateInfo, promptParams);


                else  if (getResources().getString(R.string.app_name).contains("Academic"))
                    fragment  = new ParagraphWriteFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Lyric"))
                    fragment  = new LyricWriterFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Jokes"))
                    fragment  = new JokesFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Cover"))
                    fragment  = new CoverFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Summary"))
                    fragment  = new SummaryWriterFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Bio"))
                    fragment  = new BioGeneratorFragment(topic, contentType,templateInfo, promptParams);

                else  if (getResources().getString(R.string.app_name).contains("Travel"))
                    fragment  = new ReplyWriterFragment(topic, contentType,templateInfo, promptParams);

            else  if (getResources().getString(R.string.app_name).contains("E-Book"))
                if(contentType==8)
                    fragment  = new EbookOutlineFragment( topic, contentType,templateInfo, promptParams);
                else if(contentType==9)
                    fragment  = new ArticleFragment( topic, contentType,templateInfo, promptParams);
                else
                fragment  = new EbookFragment( topic, contentType,templateInfo, promptParams);

                 else  if (getResources().getString(R.string.app_name).contains("Recipe"))
                    fragment  = new RecipeFragment(topic, contentType,templateInfo, promptParams);

              else if (getResources().getString(R.string.app_name).contains("Meal"))
                    fragment = new MealPlannerFragment(topic, contentType, templateInfo, promptParams);

            else if (getResources().getString(R.string.app_name).contains("Paragraph"))
                if (contentType == 7)
                    fragment  = new RewriteFragment(topic, contentType,templateInfo, promptParams);
                else if (contentType == 10)
                    fragment  = new BlogWriterFragment(topic, contentType,templateInfo, promptParams);
                else
                    fragment  = new ParagraphWriteFragment(topic, contentType,templateInfo, promptParams);



            else  if (getResources().getString(R.string.app_name).contains("Email"))
                    fragment  = new AiEmailFragment(topic, contentType,templateInfo, promptParams);
            // For example, a name with Story but neither Rewrite nor Script arrives here with
            // LanguageWriterFragment for type 4 and ArticleWriterFragment for type 3. A name with
            // E-Book and type 9 arrives with ArticleFragment.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fmContainerCE, fragment);
            // The back stack entry is named by the fragment's toString(). Back presses never pop
            // it, because onBackPressed finishes the activity instead.
            fragmentTransaction.addToBackStack(fragment.toString());
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // commit() only schedules the transaction, so the fragment appears on a later pass of
            // the main thread.
            fragmentTransaction.commit();
        }catch (Exception e) {

        }

    }
}
