/*
 * Text view that reveals its text one character per tick, driven by a runnable on a main-thread
 * handler.
 */
package com.lib.chat.gpt.main.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that types its text out, one more character every character delay.
 */
public class TypeWriter extends AppCompatTextView {
    public CharSequence text = "";
    public int index;
    public long delay = 150;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // For "Hi" the ticks show "", "H" and "Hi"; index then reaches 3, which exceeds the
            // length 2, so no further tick is posted.
            setText(text.subSequence(0, index++));
            if (index <= text.length()) {
                handler.postDelayed(characterAdder, delay);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Cancels an animation that is still running, so two chains never type at once.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, delay);
    }

    /**
     * Takes effect from the next tick, including in an animation already running.
     */
    public void setCharacterDelay(long millis) {
        delay = millis;
    }
}
