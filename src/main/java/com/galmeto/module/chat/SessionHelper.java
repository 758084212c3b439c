package com.galmeto.module.chat;

/** The chat session helper, set up once when the splash starts. */
public class SessionHelper {
    public static final SessionHelper INSTANCE = new SessionHelper();
    private boolean initialized;

    /** Sets the helper up. */
    public void init() {
        initialized = true;
    }

}
