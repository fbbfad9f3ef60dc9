/*
 * Shows one AI-written text result. The text either comes ready in the intent under
 * "email_result", or is made by sending the "msg" prompt to a completion API once the user's
 * remaining message credit has loaded. onResume starts the premium-state fetch or the credit
 * fetch, and onPremiumStatusLoaded chains into the credit fetch. onCreditStatusLoaded sets
 * messageCount and, on its first call, sends the prompt. onResponse takes one credit off, stores
 * the new count in preferences or the chat session, types out the text and saves it with
 * ResultSaver. The copy, share, mail and crown buttons act on the shown text or open the
 * subscription screen.
 */
package com.lib.chat.gpt.main.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import b9.ResultDelayRunnable;

import com.app.ai.paragraph.writer.R;
import com.billing.activity.SubscriptionActivity;
import com.lib.chat.gpt.main.custom.TypeWriter;
import com.lib.chat.gpt.main.model.request.FirebaseAPIRequest;
import com.lib.chat.gpt.main.model.response.ChatResp;

import analytics.Analytics;
import d5.AdFactory;
import app.usage.UsageCounter;
import ads.AdHelper;
import j3.CreditStatusLoader;
import j3.PremiumStatusLoader;
import j3.ResultSaver;
import app.api.ApiError;
import app.api.ChatService;
import app.loading.LoadingDialog;
import app.history.ChatTimestamp;
import account.ChatSession;
import account.PremiumState;
import l9.JsonParser;
import util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is the Retrofit callback and the listener for all three loaders, so every async
 * result lands here, and the fields below carry state between those callbacks.
 */
public class AIResultActivity extends BaseActivity implements View.OnClickListener, Callback<ChatResp>, CreditStatusLoader.CreditStatusListener, PremiumStatusLoader.FetchCallback, ResultSaver.ResultSaverListener {
    public Toolbar toolbar;
    public AdHelper adHelper;
    public AppCompatTextView headingText;
    public ImageView crownButton;
    public ScrollView scrollView;
    public TypeWriter resultText;
    public AppCompatImageView shareButton;
    public AppCompatImageView copyButton;
    public AppCompatImageView mailButton;
    public AppCompatImageView bottomCrownButton;
    public RelativeLayout retryLayout;
    public Activity activity;
    /**
     * resultType picks the heading and is passed to the saver. messageCount is the remaining
     * credit, where 0 also means "not loaded yet", because onCreditStatusLoaded only fills it
     * while it is 0.
     */
    public int resultType = 0, messageCount = 0;
    /**
     * Set on the first credit callback, so later credit callbacks never send the prompt again.
     */
    public boolean creditLoaded;
    public LoadingDialog progressDialog;
    public Handler handler;
    /**
     * onCreate fills either prompt or emailResult from the intent. A non-empty emailResult means
     * the buttons act on it rather than on chatResponse.
     */
    public String prompt = "", emailResult = "", subject = "";
    public UsageCounter prefsHelper;
    public CreditStatusLoader saveTask;
    public PremiumStatusLoader historyTask;
    public ResultSaver resultSaver;
    /**
     * Null means credit is kept in the "default_msg_count" preference. Otherwise the count lives
     * in this session and is written back through saveTask.
     */
    public ChatSession chatLimit;
    /**
     * Read from stored JSON in onCreate and replaced by onPremiumStatusLoaded. Until one of these
     * succeeds it can be null.
     */
    public PremiumState userInfo;
    public ApiError errorResp;
    /**
     * Set only by a successful response. The copy, share and mail buttons read its first choice
     * whenever emailResult is empty.
     */
    public ChatResp chatResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_result);
        activity = this;
        // The extras are read without a null check. "msg" selects the prompt path, and any other
        // intent is treated as carrying a ready result under "email_result".
        if (getIntent().getExtras().containsKey("msg")) {
            prompt = getIntent().getExtras().getString("msg");
        } else {
            emailResult = getIntent().getExtras().getString("email_result");
        }
        if (getIntent().getExtras().containsKey("subject")) {
            subject = getIntent().getExtras().getString("subject");
        }
        if (getIntent().getExtras().containsKey("type")) {
            resultType = getIntent().getExtras().getInt("type");
        }
        Analytics.logEvent(0, "", "", "event_app_ai_result_shown");
        progressDialog = new LoadingDialog(activity);
        prefsHelper = new UsageCounter(activity);
        adHelper = AdFactory.create(this);
        handler = new Handler();
        // The parse result can be null, which the check further down and onResume both handle.
        userInfo = (PremiumState) JsonParser.fromJson(prefsHelper.getPremiumStateJson(), PremiumState.class);
        historyTask = new PremiumStatusLoader(activity, this);
        saveTask = new CreditStatusLoader(activity, this);
        resultSaver = new ResultSaver(activity, this);

        toolbar = findViewById(R.id.toolbar);
        crownButton = findViewById(R.id.imvCrown);
        headingText = findViewById(R.id.txtHeading);
        scrollView = findViewById(R.id.svMain);
        retryLayout = findViewById(R.id.rlRetry);
        resultText = findViewById(R.id.txtEmailResult);
        mailButton = findViewById(R.id.imvMail);
        bottomCrownButton = findViewById(R.id.imvBottomCrown);
        copyButton = findViewById(R.id.imvCopyMsg);
        shareButton = findViewById(R.id.imvShareMsg);
        crownButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        bottomCrownButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        crownButton.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The type maps to a heading label, e.g. 6 gives the plot twist label. Any value outside 4
        // to 11, including the default 0, gives the generic heading.
        if (resultType == 4) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_characters)).toString());
        } else if (resultType == 5) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_outline)).toString());
        } else if (resultType == 6) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_plot_twist)).toString());
        } else if (resultType == 7) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_rewriter)).toString());
        } else if (resultType == 8) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_title)).toString());
        } else if (resultType == 9) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_content)).toString());
        } else if (resultType == 10) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_article)).toString());
        } else if (resultType == 11) {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_your_reply)).toString());
        } else {
            headingText.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_result_page_heading)).toString());
        }
        // The mail button appears only when the app name string contains "Email".
        if (getResources().getString(R.string.app_name).contains("Email")) {
            mailButton.setVisibility(View.VISIBLE);
        } else {
            mailButton.setVisibility(View.GONE);
        }
        resultText.setMovementMethod(new ScrollingMovementMethod());
        // A result passed in is shown at once with no API call. On the prompt path the text
        // appears later, in onResponse.
        if (emailResult.length() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            resultText.setText(StringUtils.newBuilder("").append(emailResult).toString());
        }
        // When userInfo is null this block is skipped, so the header crown stays visible as set
        // above and the bottom crown keeps its layout visibility.
        if (userInfo != null) {
            if (userInfo.isPremium) {
                crownButton.setVisibility(View.GONE);
                bottomCrownButton.setVisibility(View.GONE);
            } else {
                crownButton.setVisibility(View.VISIBLE);
                bottomCrownButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the stored user with the fetched one. The credit fetch is chained only when no
     * session has loaded yet, because it needs this user's id.
     */
    @Override
    public void onPremiumStatusLoaded(final long time, final PremiumState userInfo) {
        this.userInfo = userInfo;
        // With no stored user, onResume leaves the credit load to this, which has the user's id.
        if (chatLimit == null) {
            saveTask.new FetchTask(userInfo.id).execute();
        }
    }

    /**
     * Required by the loader listener interface; this screen does nothing with the history list.
     */
    @Override
    public void onResultsLoaded(final long time, final List<ChatTimestamp> chatItemList) {

    }

    @Override
    public void onCreditStatusLoaded(final long messageCount, final ChatSession chatCounter) {
        chatLimit = chatCounter;
        if (chatCounter == null) {
            if (this.messageCount == 0) {
                this.messageCount = prefsHelper.getCount();
            }
        } else {
            if (this.messageCount == 0) {
                this.messageCount = chatCounter.remainingCount;
            }
        }
        Analytics.logEvent(0, String.valueOf(this.messageCount), "", "event_app_chat_message_count_updated");
        // The prompt is sent once the first load has come, so the count it decrements is the
        // loaded one.
        if (!creditLoaded) {
            creditLoaded = true;
            if (prompt.length() > 0) {
                requestResult();
            }
        }
    }

    /**
     * With no network this only shows a toast and nothing is sent. Otherwise it shows the loading
     * dialog and enqueues one completion (n = 1, temperature and top_p both 0.2) with this
     * activity as the callback. The retry button calls it again with the same prompt.
     */
    public final void requestResult() {
        if (ChatService.isNetworkAvailable(activity)) {
            progressDialog.show();
            FirebaseAPIRequest request = new FirebaseAPIRequest();
            request.temperature = 0.2;
            request.top_p = 0.2;
            request.n = 1;
            request.prompt = prompt;
            ChatService.getApi(activity).getCompletion(request).enqueue(this);
        } else {
            Toast.makeText(activity, "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(Call<ChatResp> call, Response<ChatResp> response) {
        // Success needs both a non-null body and HTTP 200. Any other response goes to
        // parseErrorBody and brings up the retry layout.
        if (response.body() != null && response.code() == 200) {
            if (handler != null) {
                // Runs a ResultDelayRunnable built with this activity 5000 ms later, only when the
                // handler exists.
                handler.postDelayed(new ResultDelayRunnable(this), 5000);
            }
            chatResponse = response.body();
            Analytics.logEvent(0, StringUtils.newBuilder("Prompt token = ").append(chatResponse.usage.prompt_tokens).append("\nCompletion Tokens = ").append(chatResponse.usage.completion_tokens).append("\n Total Tokens = ").append(chatResponse.usage.total_tokens).toString(), "", "event_app_ai_result_generated");
            // Each successful result costs one credit, e.g. 5 becomes 4. The preference write uses
            // commit, which writes synchronously.
            messageCount = messageCount - 1;
            if (chatLimit == null) {
                prefsHelper.editor.putInt("default_msg_count", messageCount);
                prefsHelper.editor.commit();
            } else {
                chatLimit.remainingCount = messageCount;
                // Going from 1 to 0 marks the plan completed and sends updates through both
                // loaders. Any other count updates only the session's remaining count.
                if (messageCount == 0) {
                    chatLimit.planCompleted = true;
                    saveTask.new UpdateTask(true, messageCount, chatLimit.id).execute();
                    historyTask.new UpdateTask(false, true).execute();
                } else {
                    chatLimit.planCompleted = false;
                    saveTask.new UpdateTask(false, messageCount, chatLimit.id).execute();
                }
            }
            Analytics.logEvent(0, String.valueOf(messageCount), "", "event_app_chat_message_count_updated");
            scrollView.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            resultText.setCharacterDelay(30);
            // The trimmed text is what gets typed out with a character delay of 30, while the
            // untrimmed content is what gets saved and what the buttons use.
            resultText.animateText(chatResponse.choices.get(0).message.content.trim());
            if (userInfo.isPremium) {
                crownButton.setVisibility(View.GONE);
                bottomCrownButton.setVisibility(View.GONE);
            } else {
                crownButton.setVisibility(View.VISIBLE);
                bottomCrownButton.setVisibility(View.VISIBLE);
            }
            resultSaver.new SaveTask(resultType, subject, chatResponse.choices.get(0).message.content, userInfo.id).execute();
        } else {
            parseErrorBody(response);
            retryLayout.setVisibility(View.VISIBLE);
        }
        // The dialog is dismissed on both success and error, but only while the activity is not
        // finishing.
        if (!isFinishing()) {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * The error body is read line by line and joined with no separators, then parsed into
     * errorResp. A failed read, a null error body or a null parse result (through requireNonNull)
     * all end in the catch, which shows the same toast.
     */
    public final void parseErrorBody(Response<ChatResp> response) {
        try {
            StringBuilder sb = new StringBuilder();
            InputStream in = response.errorBody().byteStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            errorResp = (ApiError) JsonParser.fromJson(sb.toString(), ApiError.class);
            Objects.requireNonNull(errorResp);
            // The parsed error is kept, but only a generic message is shown
            Toast.makeText(activity, "Error, Please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "Error, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called for transport failures, not HTTP errors. It logs and shows the throwable's message
     * and offers retry, and any exception while doing so is only printed.
     */
    @Override
    public void onFailure(Call<ChatResp> call, Throwable throwable) {
        try {
            Analytics.logEvent(0, "", throwable.getMessage(), "event_app_ai_result_error_occurred");
            Toast.makeText(activity, "Error :- " + throwable.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
            retryLayout.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void copyToClipboard(String value) {
        Analytics.logEvent(0, "", "", "event_app_ai_result_copy_pressed");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", value);
        clipboard.setPrimaryClip(clipData);
        Toast.makeText(activity, "Copied successfully, paste any where you want.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The first line becomes the subject and every "subject\n" occurrence is removed from the
     * body. For example, "Hi\nBody" gives subject "Hi" and body "Body". Text with no newline is
     * used whole as the subject and left whole as the body.
     */
    public final void shareViaGmail(String value) {
        Analytics.logEvent(0, "", "", "event_app_ai_result_gmail_pressed");
        String subject = value.split("\n")[0];
        value = value.replace(subject + "\n", "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, value);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo info = null;
        // Keeps the last matching activity, one whose package ends in ".gm" or whose name contains
        // "gmail". With no match, the intent is started without a target class and the system
        // resolves it.
        for (ResolveInfo resolveInfo : resInfo) {
            if (resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                info = resolveInfo;

            }
        }
        if (info != null) {
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        startActivity(intent);
    }

    /**
     * The event is logged on every press, but the screen opens only when the premium_available
     * resource is true, using request code 100.
     */
    public final void openSubscription(String event) {
        Analytics.logEvent(0, "", "", event);
        if (getResources().getBoolean(R.bool.premium_available)) {
            Intent intent = new Intent(activity, SubscriptionActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Sends plain text through a chooser titled with the app name.
     */
    public void shareText(String data) {
        Analytics.logEvent(0, "", "", "event_app_ai_result_share_pressed");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, data);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The copy, share and mail buttons all pick emailResult when it is non-empty, else the
     * untrimmed first choice of chatResponse.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvCrown) {
            openSubscription("event_app_ai_result_header_crown_pressed");
        } else if (v.getId() == R.id.rlRetry) {
            Analytics.logEvent(0, "", "", "event_app_ai_result_retry_pressed");
            requestResult();

        } else if (v.getId() == R.id.imvMail) {
            shareViaGmail(emailResult.length() == 0 ? chatResponse.choices.get(0).message.content : emailResult);
        } else if (v.getId() == R.id.imvBottomCrown) {
            openSubscription("event_app_ai_result_bottom_crown_pressed");
        } else if (v.getId() == R.id.imvCopyMsg) {
            copyToClipboard(emailResult.length() == 0 ? chatResponse.choices.get(0).message.content : emailResult);
        } else if (v.getId() == R.id.imvShareMsg) {
            shareText(emailResult.length() == 0 ? chatResponse.choices.get(0).message.content : emailResult);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. With no user it fetches premium state, whose callback goes on to
        // the credit fetch. chatLimit stays null when the credit result has no session, so in that
        // case each resume fetches credit again.
        if (userInfo == null) {
            historyTask.new FetchTask().execute();
        } else if (chatLimit == null) {
            // The fetch uses the user id read from preferences in onCreate; without one, it waits
            // for the premium status fetch above.
            saveTask.new FetchTask(userInfo.id).execute();
        }
    }
}
