/*
 * Used both for outgoing request messages and for returned choices.
 */
package com.lib.chat.gpt.main.model.response;

/**
 * One message: who wrote it and its text.
 */
public class ChatMsgData {
    public String role;
    public String content;
}
