/*
 * Request body whose field names, such as max_tokens, are the JSON names the chat endpoint
 * receives.
 */
package com.lib.chat.gpt.main.model.request;

import com.lib.chat.gpt.main.model.response.ChatMsgData;

import java.util.List;

/**
 * The body of a chat completion request: the model, its settings and the messages.
 */
public class ChatRequest {
    public String model;
    public double temperature;
    public long max_tokens;
    public List<ChatMsgData> messages;
}
