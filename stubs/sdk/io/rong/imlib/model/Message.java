/*
 * Plain stand-in for the RongIM SDK class io.rong.imlib.model.Message, written from the app's
 * calls (MainActivity.onReceived reads getContent()).
 */
package io.rong.imlib.model;

/**
 * Holds only the content, while the RongIM SDK's Message also carries sender, conversation and
 * timing fields.
 */
public class Message {

    private final MessageContent content;

    public Message(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
