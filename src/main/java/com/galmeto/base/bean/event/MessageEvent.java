package com.galmeto.base.bean.event;

/** The app-wide EventBus message under the base module's name; it reaches subscribers of either name. */
public class MessageEvent extends com.example.basebean.bean.event.MessageEvent {
    public MessageEvent(String message) {
        super(message);
    }

    public MessageEvent(String message, Object model) {
        super(message, model);
    }
}
