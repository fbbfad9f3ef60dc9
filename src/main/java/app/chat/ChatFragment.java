/*
 * Runs a chat screen. The user picks a suggested prompt or types a message, and sending it adds a
 * user row to the list and posts a one-message completion request through Retrofit, with this
 * fragment as the callback. onResponse appends the returned choices, lowers the message count and
 * stores it in preferences or through the credit loader; onFailure removes the unanswered row.
 * Premium state and the credit record arrive asynchronously through the two loader callbacks
 * started in onResume, and they decide whether a send goes out directly or opens the subscription
 * screen. Ad and subscription-result callbacks resume a held send by replaying pendingMessage, so
 * every path shares pendingMessage, freeMsgCount, requestInFlight and the chatData/adapter pair.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChatAdapter;
import app.adnetwork.AdFailure;
import app.ads.AdManager;
import analytics.Analytics;
import app.api.ApiError;
import app.api.ChatService;
import app.interstitial.InterstitialAdHelper;
import app.loading.LoadingDialog;
import account.ChatSession;
import account.PremiumState;
import app.usage.UsageCounter;
import j3.CreditStatusLoader;
import j3.PremiumStatusLoader;
import l9.JsonParser;

import com.app.ai.paragraph.writer.R;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.response.ChatData;
import com.lib.chat.gpt.main.model.response.ChatMsgData;
import com.lib.chat.gpt.main.model.response.ChatResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * One instance receives view clicks, network results, loader results and ad events, and all of
 * these handlers read and write the same fields below, so a change to one field's meaning affects
 * every callback.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, Callback<ChatResp>, PremiumStatusLoader.FetchCallback, CreditStatusLoader.CreditStatusListener, InterstitialAdHelper.BackPressListener, AdManager.AdCallback
{
    public View rootView;
    public LinearLayoutCompat chatSectionLayout;
    public AppCompatTextView explainFirstText;
    public AppCompatTextView explainSecondText;
    public AppCompatTextView writeEditFirstText;
    public AppCompatTextView writeEditSecondText;
    public AppCompatTextView writeEditThirdText;
    public AppCompatTextView translateFirstText;
    public AppCompatTextView recipeFirstText;
    public AppCompatTextView mathFirstText;
    public RecyclerView chatRecyclerView;
    public AppCompatTextView typingText;


    public LinearLayoutCompat premiumOptionLayout;
    public AppCompatTextView freeMsgCountText;
    public AppCompatTextView buyPremiumText;
    public EditText messageInput;
    public LinearLayoutCompat sendLayout;
    public ImageView sendButton;
    public ImageView imvSendAudio;


    public LinearLayoutCompat headerPattiLayout;
    public AppCompatTextView headerBuyPremiumText;

    /**
     * Holds the trimmed text of the last send attempt. requestChatCompletion sends this value, not
     * the input box, and the ad and subscription callbacks replay it, so it must be set by
     * sendMessage before any of those run.
     */
    public String pendingMessage = "";
    /**
     * Zero has two meanings: onCreditStatusLoaded treats it as "not loaded yet" and fills it only
     * while it is 0, while sendMessage treats 0 as "no free messages left". For example, after the
     * count reaches 0, a later credit load refills it from the stored value.
     */
    public int freeMsgCount = 0;

    public LoadingDialog loadingDialog;
    public UsageCounter prefsManager;
    public PremiumState userInfo;
    public PremiumStatusLoader premiumLoader;
    public CreditStatusLoader creditLoader;
    public ChatSession creditInfo;
    public ApiError apiError;

    /**
     * Set while a completion request is queued; both send controls in onClick drop taps while it
     * is true.
     */
    public boolean requestInFlight = false;
    public String apiToken = "";
    public LinearLayoutManager layoutManager;

    public ChatAdapter adapter;
    /**
     * The adapter is built over this same list object in refreshChatList, so whenever a new list
     * is created the adapter must be cleared so that a new one is bound to the new list.
     */
    public ArrayList<ChatData> chatData;
    public ChatRequest chatRequest;
    public ChatResp chatResp;
    /**
     * -1 means nothing is waiting and 0 means a share is waiting for onResume after the
     * subscription screen returns; the ad callbacks also test for 1 before replaying a send.
     */
    public int pendingAction = -1;
    public String shareText = "";

    /**
     * Only actions 4 and 5 do anything. Action 4 shares the row's text at once for a premium user
     * whose plan still has credit. In every other case it sets pendingAction to 0 and opens the
     * subscription screen, and onResume then shares the text. The premium branch reads creditInfo,
     * so the credit record must already be loaded.
     */
    public ChatAdapter.ChatAdapterListener chatAdapterListener = new ChatAdapter.ChatAdapterListener() {
        @Override
        public void onRowClick(ChatData chatData, int action, int position)
        {
            switch (action)
            {
                case -1:
                {
                    break;
                }
                case 0: {
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    break;
                }
                case 4: {
                    // The parameter chatData hides the field of the same name, so the qualified
                    // form reads the fragment's list by position instead of the clicked object.
                    shareText = ChatFragment.this.chatData.get(position).message.content;
                    if (userInfo.isPremium)
                    {
                        if (!creditInfo.planCompleted)
                        {
                            shareChat();
                        }
                        else
                        {
                            pendingAction = 0;
                            Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                            openSubscription("event_app_chat_expired_premium_started");
                        }
                    }
                    else
                    {
                        pendingAction = 0;
                        openSubscription("event_app_chat_chat_row_share_premium_started");

                    }
                    break;
                }
                case 5: {
                    openSubscription("event_app_chat_chat_row_go_premium_pressed");
                    break;
                }
            }
        }
    };

    /**
     * AndroidX requires the launcher to be registered before the fragment is created, which is why
     * this is a field initializer. Only RESULT_OK replays the held message; any other result
     * leaves pendingMessage unsent and the send button as it was.
     */
    public ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            ActivityResult activityResult = result;
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                Analytics.logEvent(0, "", "", "event_app_chat_callback_from_sub_class");
                sendButton.setEnabled(true);
                addUserMessage(pendingMessage);
                requestChatCompletion();
            }
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frag_chat, container, false);
        Analytics.logEvent(0, "", "", "event_app_chat_screen_shown");

        loadingDialog = new LoadingDialog(getActivity());
        prefsManager = new UsageCounter(getActivity());
        String loadedUser = prefsManager.getPremiumStateJson();
        // updatePremiumViews a few lines below dereferences userInfo, so the stored JSON must
        // parse to a non-null object here.
        userInfo = (PremiumState) JsonParser.fromJson(loadedUser, PremiumState.class);
        // Both loaders report back to this fragment through onPremiumStatusLoaded and
        // onCreditStatusLoaded.
        premiumLoader = new PremiumStatusLoader(getActivity(), this);
        creditLoader = new CreditStatusLoader(getActivity(), this);
        chatSectionLayout = rootView.findViewById(R.id.llChatSectionMain);
        explainFirstText = rootView.findViewById(R.id.txtExplainFirst);
        explainSecondText = rootView.findViewById(R.id.txtExplainSecond);
        writeEditFirstText = rootView.findViewById(R.id.txtWEFirst);
        writeEditSecondText = rootView.findViewById(R.id.txtWESecond);
        writeEditThirdText = rootView.findViewById(R.id.txtWEThird);
        translateFirstText = rootView.findViewById(R.id.txtTranslateFirst);
        LinearLayoutCompat explainLayout = rootView.findViewById(R.id.llExplain);
        LinearLayoutCompat writeEditLayout = rootView.findViewById(R.id.llWriteEdit);
        LinearLayoutCompat writeTranslateLayout = rootView.findViewById(R.id.llTranslate);
        LinearLayoutCompat writeEmailLayout = rootView.findViewById(R.id.llWriteAnEmail);
        LinearLayoutCompat writeRecipeLayout = rootView.findViewById(R.id.llGetRecipe);
        LinearLayoutCompat writeMathLayout = rootView.findViewById(R.id.llDoMath);
        recipeFirstText = rootView.findViewById(R.id.txtGRFirst);
        mathFirstText = rootView.findViewById(R.id.txtDMFirst);
        chatRecyclerView = rootView.findViewById(R.id.rvChat);
        typingText = rootView.findViewById(R.id.txtTyping);
        premiumOptionLayout = rootView.findViewById(R.id.llPremiumOption);
        freeMsgCountText = rootView.findViewById(R.id.txtTotalFreeMsg);
        buyPremiumText = rootView.findViewById(R.id.txtBuyPremium);
        messageInput = rootView.findViewById(R.id.eTextMsg);
        sendLayout = rootView.findViewById(R.id.llSend);
        sendButton = rootView.findViewById(R.id.imvSendMsg);
        imvSendAudio = rootView.findViewById(R.id.imvSendAudio);
        headerPattiLayout = rootView.findViewById(R.id.llHeaderPatti);
        AppCompatTextView headerPattiText = rootView.findViewById(R.id.txtHeaderPattiMsg);
        headerBuyPremiumText = rootView.findViewById(R.id.txtHeaderPattiBuyPremium);

        explainFirstText.setOnClickListener(this);
        explainSecondText.setOnClickListener(this);
        writeEditFirstText.setOnClickListener(this);
        writeEditSecondText.setOnClickListener(this);
        writeEditThirdText.setOnClickListener(this);
        translateFirstText.setOnClickListener(this);
        recipeFirstText.setOnClickListener(this);
        mathFirstText.setOnClickListener(this);
        buyPremiumText.setOnClickListener(this);
        headerBuyPremiumText.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        imvSendAudio.setOnClickListener(this);

        messageInput.addTextChangedListener(new MessageTextWatcher(this));

        // The suggestion section is shown first and the list stays hidden; addUserMessage swaps
        // the two on the first send.
        chatSectionLayout.setVisibility(View.VISIBLE);
        chatRecyclerView.setVisibility(View.GONE);
        updatePremiumViews();

        FirebaseRemoteConfig manager = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 means every fetchAndActivate goes to the server instead of
        // being throttled by the cached result.
        manager.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L).build());

        HashMap<String, Object> defaultAppConfig = new HashMap<>();
        String paraKey;
        String appName = getResources().getString(R.string.app_name);
        // The remote config key depends on the app name: a name containing "AI Chat" uses one key,
        // and any other name uses the second. A default is registered so the key has a value
        // before the fetch finishes.
        if (appName.contains("AI Chat"))
        {
            paraKey = "user_of_param_ai_chat";
        }
        else
        {
            paraKey = "use_of_params";
        }
        defaultAppConfig.put(paraKey, "params_value");
        manager.setDefaultsAsync(defaultAppConfig);

        // The result is handled in ConfigFetchListener, which gets this fragment and the config
        // instance. Passing the activity scopes the listener to that activity's lifecycle.
        manager.fetchAndActivate().addOnCompleteListener(getActivity(), new ConfigFetchListener(this, manager));

        LinearLayout adView = rootView.findViewById(R.id.banner_container);
        AdManager.getInstance().loadBanner(getActivity(), adView, AdSize.BANNER_HEIGHT_50);

        return rootView;
    }

    @Override
    public void onCreditStatusLoaded(long id, ChatSession credit)
    {
        // A null record means no credit data exists, so the count falls back to the value kept in
        // preferences. Either source is used only while the count is still 0, so a count already
        // held in memory is not overwritten.
        creditInfo = credit;
        if (creditInfo == null)
        {
            if (freeMsgCount == 0)
                freeMsgCount = prefsManager.getCount();
        }
        else
        {
            if (freeMsgCount == 0)
                freeMsgCount = creditInfo.remainingCount;
        }

        updateFreeMsgCount();
    }

    @Override
    public void onEmpty() {

    }

    //region View Events
    @Override
    public void onClick(View view)
    {
        // The suggestion entries only copy their text into the input box; nothing is sent until a
        // send control is tapped. Each event name embeds the lowercased text, so "Explain X" logs
        // "event_app_chat_explain x_pressed".
        String msg = "";
        if (view.getId() == R.id.txtExplainFirst)
        {
            msg = explainFirstText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtExplainSecond)
        {
            msg = explainSecondText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtWEFirst)
        {
            msg = writeEditFirstText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtWESecond)
        {
            msg = writeEditSecondText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtWEThird)
        {
            msg = writeEditThirdText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtTranslateFirst)
        {
            msg = translateFirstText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtGRFirst)
        {
            msg = recipeFirstText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtDMFirst)
        {
            msg = mathFirstText.getText().toString().trim();
            Analytics.logEvent(0, "", "", "event_app_chat_"+msg.toLowerCase()+"_pressed");
            messageInput.setText("" + msg);
        }
        else if (view.getId() == R.id.txtBuyPremium)
        {
            openSubscription("event_app_chat_go_premium_pressed");
        }
        else if (view.getId() == R.id.txtHeaderPattiBuyPremium)
        {
            openSubscription("event_app_chat_header_patti_go_premium_pressed");
        }
        else if (view.getId() == R.id.llSend)
        {
            // Drops the tap while a request is pending, so one message cannot be queued twice.
            if (requestInFlight)
                return;

            sendMessage();
        }
        else if (view.getId() == R.id.imvSendMsg)
        {
            if (requestInFlight)
                return;

            sendMessage();
        }
        else if (view.getId() == R.id.imvSendAudio)
        {
            // The audio button only logs an event.
            Analytics.logEvent(0, "", "", "event_app_chat_send_audio_button_pressed");
        }
    }
    //endregion

    //region Private Method
    public final void openSubscription(String eventMsg)
    {
        Analytics.logEvent(0, "", "", eventMsg);
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        // This uses the older startActivityForResult with request code 100, so the result does not
        // reach subscriptionLauncher's callback. The return is picked up in onResume through
        // pendingAction.
        startActivityForResult(intent, 100);
    }

    public final void updatePremiumViews()
    {
        // For non-premium users the header strip appears only after the suggestion section has
        // been hidden, which means after the first message.
        if (userInfo.isPremium)
        {
            premiumOptionLayout.setVisibility(View.GONE);
            buyPremiumText.setVisibility(View.GONE);
            headerPattiLayout.setVisibility(View.GONE);
        }
        else
        {
            premiumOptionLayout.setVisibility(View.VISIBLE);
            buyPremiumText.setVisibility(View.VISIBLE);
            if (chatSectionLayout.getVisibility() == View.GONE)
                headerPattiLayout.setVisibility(View.VISIBLE);
        }
        // These last three calls run for every user, so the method always ends with the premium
        // option and buy text hidden and the count text visible; updateFreeMsgCount can show
        // buyPremiumText again.
        premiumOptionLayout.setVisibility(View.GONE);
        buyPremiumText.setVisibility(View.GONE);
        freeMsgCountText.setVisibility(View.VISIBLE);
    }
    //endregion

    public final void sendMessage()
    {
        // Stored in the field before validation, so an empty attempt also overwrites the previous
        // pendingMessage.
        pendingMessage = messageInput.getText().toString().trim();
        Analytics.logEvent(0, pendingMessage, "", "event_app_chat_send_button_pressed");

        if (pendingMessage.length() == 0)
        {
            Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }

        int defaultCount = getActivity().getResources().getInteger(R.integer.default_free_msg_count);

        // Premium users send without any count check; the count is still lowered in onResponse.
        if (userInfo.isPremium)
        {
            addUserMessage(pendingMessage);
            requestChatCompletion();
        }
        else
        {
            if (creditInfo != null)
            {
                if (!creditInfo.planCompleted)
                {
                    return;
                }
                else
                {
                    // A finished plan shows a toast and opens the subscription screen, and nothing
                    // is sent.
                    Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                    openSubscription("event_app_chat_expired_premium_started");
                }
            }
            else
            {
                // Without a credit record the in-memory count decides: 0 opens the subscription
                // screen and any other value sends. For example, 3 sends, and onResponse lowers it
                // to 2.
                if (freeMsgCount == 0)
                {
                    openSubscription("event_app_chat_premium_started");
                }
                else
                {
                    addUserMessage(pendingMessage);
                    requestChatCompletion();
                }
            }
        }
    }

    /**
     * Shares whatever shareText last held through the system chooser, with the app name as the
     * title.
     */
    public void shareChat()
    {
        Analytics.logEvent(0, "", "", "event_app_chat_share_msg_pressed");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sharingIntent,
                getResources().getString(R.string.app_name)));
    }

    /**
     * The buy text appears only when fewer than 10 messages remain and the premium_available flag
     * is on: 9 shows it, 10 hides it.
     */
    public final void updateFreeMsgCount()
    {
        Analytics.logEvent(0, String.valueOf(freeMsgCount), "", "event_app_chat_message_count_updated");
        String msg = "You have  " + freeMsgCount + " free messages left. ";
        freeMsgCountText.setText("" + msg);

        if (freeMsgCount < 10
                && getActivity().getResources().getBoolean(R.bool.premium_available))
            buyPremiumText.setVisibility(View.VISIBLE);
        else
            buyPremiumText.setVisibility(View.GONE);
    }

//region Listeners
@Override
public void onPremiumStatusLoaded(long id, PremiumState user)
{
    // Replaces the whole premium state; updatePremiumViews dereferences it, so the loader must
    // deliver a non-null user.
    userInfo = user;
    updatePremiumViews();
}

    @Override
    public void onInterstitialLoaded()
    {
    }

    @Override
    public void onInterstitialFailed(AdFailure adFailure)
    {
        // When both flags are on, a failed interstitial opens the paywall through the launcher.
        // The startAsResult extra asks for a result, and a RESULT_OK then replays the held message
        // in subscriptionLauncher's callback. Otherwise the send resumes only when pendingAction
        // is 1.
        if (getActivity().getResources().getBoolean(R.bool.premium_available)
                && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click))
        {
            Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent);
        }
        else
        {
            if (pendingAction == 1)
            {
                sendButton.setEnabled(true);
                addUserMessage(pendingMessage);
                requestChatCompletion();
            }
        }
    }
@Override
public void onAdImpression() {

}

    @Override
    public void onAdFailed(AdError adError)
    {
        // Same branching as onInterstitialFailed, but the fallback sends without checking
        // pendingAction.
        if (getActivity().getResources().getBoolean(R.bool.premium_available)
                && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click))
        {
            Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent);
        }
        else
        {
            sendButton.setEnabled(true);
            addUserMessage(pendingMessage);
            requestChatCompletion();
        }
    }

@Override
public void onAdClicked()
{

}

@Override
public void onAdDismissed()
{
    // A dismissed ad resumes the held send only when pendingAction is 1, re-enabling the send
    // button before replaying pendingMessage.
    if (pendingAction == 1)
    {
        Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
        sendButton.setEnabled(true);
        addUserMessage(pendingMessage);
        requestChatCompletion();
    }
}

@Override
public void onAdStarted()
{

}

@Override
public void onAdCompleted()
{

}

@Override
public void onAdClosed()
{
    // Unlike onAdDismissed, a closed ad resumes the held send without checking pendingAction.
    Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
    sendButton.setEnabled(true);
    addUserMessage(pendingMessage);
    requestChatCompletion();
}
    //endregion

    //region onResponse, onFailure, addUserMessage, requestChatCompletion

    @Override
    public void onResponse(Call<ChatResp> call, Response<ChatResp> response)
    {
        // Success needs both a body and exactly 200, so a 201 with a body still goes to
        // handleErrorResponse.
        if (response.body() != null && response.code() == 200)
        {
            chatResp = response.body();
            String tokenMsg = "Prompt token = " + chatResp.usage.prompt_tokens
                    + "\nCompletion Tokens = " + chatResp.usage.completion_tokens
                    + "\n Total Tokens = " + chatResp.usage.total_tokens;
            Analytics.logEvent(0, tokenMsg, "", "event_app_chat_response_generated_successfully");

            // Every successful reply uses one message, for premium users too. For example, 3
            // becomes 2. With no credit record the new count is saved to preferences. Otherwise it
            // goes into creditInfo and is reported through UpdateTask.
            freeMsgCount--;

            if (creditInfo == null)
            {
                // commit writes synchronously, so the lowered count is stored before the UI is
                // refreshed.
                prefsManager.editor.putInt("default_msg_count", freeMsgCount);
                prefsManager.editor.commit();
            }
            else
            {
                creditInfo.remainingCount = freeMsgCount;
                // When the count reaches 0 the record is marked completed and the credit update
                // carries true. The premium loader also runs an update task; otherwise only the
                // credit record is updated, with false.
                if (creditInfo.remainingCount == 0)
                {
                    creditInfo.planCompleted = true;
                    creditLoader.new UpdateTask(true, freeMsgCount, creditInfo.id).execute();

                    premiumLoader.new UpdateTask(false, true).execute();
                }
                else
                {
                    creditInfo.planCompleted = false;
                    creditLoader.new UpdateTask(false, freeMsgCount, creditInfo.id).execute();
                }
            }

            updateFreeMsgCount();

            // The list can still be null here if it was never created; the adapter is cleared so
            // refreshChatList binds a new one to the new list.
            if (chatData == null)
            {
                chatData = new ArrayList<>();
                adapter = null;
            }
            // Each returned choice becomes its own row after the user's message.
            chatData.addAll(chatResp.choices);

            messageInput.setText("");
            refreshChatList();
            requestInFlight = false;
        }
        else
        {
            handleErrorResponse(response);
        }
        // These two lines run on both the success and error paths, so the typing indicator and the
        // in-flight flag are always cleared once a response arrives.
        typingText.setVisibility(View.GONE);
        requestInFlight = false;
    }

    @Override
    public void onFailure(Call<ChatResp> call, Throwable t)
    {
        // Every call to requestChatCompletion in this class follows addUserMessage, so the last
        // row is the user message that got no reply. This assumes the list is non-empty.
        chatData.remove(chatData.size()-1);
        refreshChatList();

        Analytics.logEvent(0, "", t.getMessage(), "event_app_chat_send_msg_error_occurred");
        Toast.makeText(getActivity(), "Error :- " + t.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
        // Clears the flag so the user can retry; the removed text is not put back into the input
        // box.
        requestInFlight = false;
    }

    public final void addUserMessage(String message)
    {
        // Sending swaps the suggestion section for the chat list. The header strip is hidden for
        // premium users and for any app whose name contains "Email".
        chatSectionLayout.setVisibility(View.GONE);
        if (getResources().getString(R.string.app_name).contains("Email")
                || userInfo.isPremium)
        {
            headerPattiLayout.setVisibility(View.GONE);
        }
        else
        {
            headerPattiLayout.setVisibility(View.VISIBLE);
        }
        chatRecyclerView.setVisibility(View.VISIBLE);

        ChatMsgData msg = new ChatMsgData();
        msg.content = message;
        msg.role = "user";

        // This local hides the field of the same name, which is why the list is reached through
        // this.chatData below.
        ChatData chatData = new ChatData();
        chatData.message = msg;

        // The list is created lazily. Adapter is cleared for the same reason as in onResponse.
        if (this.chatData == null)
        {
            this.chatData = new ArrayList<>();
            adapter = null;
        }

        this.chatData.add(chatData);
        refreshChatList();
    }

    /**
     * Creates the adapter on the first non-empty refresh and otherwise only notifies it, because
     * the adapter holds the same list. An empty or null list skips the adapter step but still runs
     * the rest.
     */
    public final void refreshChatList()
    {
        if (chatData != null && chatData.size() > 0)
        {
            if (adapter == null)
            {
                adapter = new ChatAdapter(getActivity(), chatData, chatAdapterListener);
                chatRecyclerView.setAdapter(adapter);
            }
            else
            {
                chatRecyclerView.invalidate();
                adapter.notifyDataSetChanged();
            }
        }
        // A new layout manager with stackFromEnd is set on every call, which keeps the newest rows
        // anchored at the bottom.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        loadingDialog.dismiss();
        // Because this hides the typing indicator, addUserMessage must run before
        // requestChatCompletion, which shows it again; the reverse order would hide it while the
        // request is pending.
        typingText.setVisibility(View.GONE);

        Activity activity = getActivity();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );

        View currentFocusedView = activity.getCurrentFocus();
        // With nothing focused, a bare View is used instead; its window token is null.
        if (currentFocusedView == null)
            currentFocusedView = new View(activity);
        inputManager.hideSoftInputFromWindow( currentFocusedView.getWindowToken(), 0 );
    }

    public final void requestChatCompletion()
    {
        // When offline, only a toast is shown; the user row stays in the list and requestInFlight
        // stays false.
        if (ChatService.isNetworkAvailable(getActivity()))
        {
            messageInput.setText("");
            // Set before the call is queued so that taps on the send controls are ignored until
            // onResponse or onFailure clears it.
            requestInFlight = true;
            typingText.setVisibility(View.VISIBLE);

            // Premium users get replies up to 500 tokens, and everyone else gets up to 200.
            long maxTokens = (userInfo.isPremium) ? 500L : 200L;

            chatRequest = new ChatRequest();
            chatRequest.model = "gpt-4";
            chatRequest.temperature = 0.5;
            chatRequest.max_tokens = maxTokens;

            ChatMsgData msg = new ChatMsgData();
            msg.content = pendingMessage;
            msg.role = "user";

            // The request carries only the current message, never the earlier rows, so each reply
            // is produced without the conversation's history.
            ArrayList<ChatMsgData> msgs = new ArrayList<>();
            msgs.add(msg);

            chatRequest.messages = msgs;

            String authHeader = "Bearer " + apiToken;
            // Retrofit runs the call asynchronously and delivers onResponse or onFailure on the
            // Android main thread, so those methods may touch views directly.
            ChatService.getApi(getActivity()).createChatCompletion(authHeader, chatRequest).enqueue(this);
        }
        else
            Toast.makeText(getActivity(), "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
    }

    public final void handleErrorResponse(Response<ChatResp> response)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            // The error body is read line by line and joined without line breaks before parsing. A
            // missing error body throws, which the catch below turns into the same generic toast.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            apiError = (ApiError) JsonParser.fromJson(sb.toString(), ApiError.class);
            Objects.requireNonNull(apiError);
            // The parsed details are never shown; every error ends in the generic message below.
            throw new NullPointerException();
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), "Error, Please try again", Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    @Override
    public void onResume()
    {
        super.onResume();
        // Both loads run again on each resume until a value arrives, because each is started only
        // while its field is null.
        if (userInfo == null)
            premiumLoader.new FetchTask().execute();
        // Loading credit needs userInfo.id, so userInfo must be non-null at this point.
        if (creditInfo == null)
            creditLoader.new FetchTask(userInfo.id).execute();
        if (pendingAction == 0)
        {
            // Cleared before sharing so the share runs once per trip to the subscription screen,
            // not on every later resume.
            pendingAction = -1;
            shareChat();
        }
    }
}
