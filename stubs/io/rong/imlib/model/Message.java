/*
 * Stand-in for the chat SDK's message: a sender and its text.
 */
package io.rong.imlib.model;

public class Message {
    public final String senderUserId;
    /**
     * Content is a String in this stub, unlike the SDK, which holds a MessageContent object.
     */
    public final String content;

    public Message(String senderUserId, String content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }
}
