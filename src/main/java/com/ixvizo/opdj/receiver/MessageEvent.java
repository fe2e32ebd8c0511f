/*
 * Immutable event: the text is fixed in the constructor and only read back through getMessage().
 */
package com.ixvizo.opdj.receiver;

/**
 * EventBus event telling the web home page (HtmlActivity) that something changed on the orders,
 * so it refreshes its order count.
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
