/*
 * Wraps one message; this is the shape of each entry in ChatResp.choices.
 */
package com.lib.chat.gpt.main.model.response;

/**
 * One choice of an answer, or one row of the chat.
 */
public class ChatData {
    public ChatMsgData message;
}
