/*
 * Response of both ChatService endpoints: choices holds the answers, and usage holds the token
 * counts of the request.
 */
package com.lib.chat.gpt.main.model.response;

import java.util.List;

/**
 * The AI service's answer: its choices and the tokens it used.
 */
public class ChatResp {
    public List<ChatData> choices;
    public Usage usage;

    /**
     * Token counts of one request.
     */
    public static class Usage {
        public int prompt_tokens;
        public int completion_tokens;
        public int total_tokens;
    }
}
