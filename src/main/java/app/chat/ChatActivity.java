/*
 * Sets up the toolbar and loads the premium status, and only then attaches ChatFragment, so the
 * fragment never starts before the load answers.
 */
package app.chat;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.app.ai.paragraph.writer.R;

import account.PremiumState;
import base.BaseActivity;
import j3.PremiumStatusLoader;

/**
 * Hosts the chat: a toolbar as the action bar and, once the user is loaded (and stored, as
 * ChatFragment reads it), ChatFragment in the container.
 */
public class ChatActivity extends BaseActivity implements PremiumStatusLoader.FetchCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // On recreation the fragment manager restores ChatFragment itself, so the load and the
        // replace run only on first creation.
        if (savedInstanceState == null) {
            new PremiumStatusLoader(this, this).new FetchTask().execute();
        }
    }

    @Override
    public void onPremiumStatusLoaded(long time, PremiumState premiumState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ChatFragment()).commit();
    }
}
