package app.chat;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.app.ai.paragraph.writer.R;

import base.BaseActivity;

/**
 * Hosts the chat: a toolbar as the action bar and ChatFragment in the container.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ChatFragment()).commit();
        }
    }
}
