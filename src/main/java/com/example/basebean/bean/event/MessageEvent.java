package com.example.basebean.bean.event;

/** An EventBus event: a message name and an optional model. */
public class MessageEvent {
    private final String message;
    private final Object model;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, Object model) {
        this.message = message;
        this.model = model;
    }

    public String getMessage() {
        return message;
    }

    public Object getModel() {
        return model;
    }
}
