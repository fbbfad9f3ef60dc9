/*
 * Text watcher for the chat input that swaps the send and audio controls; only the after-change
 * hook does any work.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the send control while the chat input holds text, and the audio control while it is empty.
 */
public class MessageTextWatcher implements TextWatcher {
    public final ChatFragment fragment;

    public MessageTextWatcher(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly one control is visible at any time: send for one or more characters, audio for
        // none.
        boolean empty = s.length() == 0;
        fragment.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        fragment.imvSendAudio.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
