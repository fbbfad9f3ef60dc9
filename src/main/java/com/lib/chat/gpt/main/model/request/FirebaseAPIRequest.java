/*
 * Body sent to the completions endpoint; n is the number of choices requested.
 */
package com.lib.chat.gpt.main.model.request;

/**
 * The body of a completion request: the prompt and its sampling settings.
 */
public class FirebaseAPIRequest {
    public double temperature;
    public double top_p;
    public int n;
    public String prompt;
}
