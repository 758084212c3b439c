package com.galmeto.module.chat;

/** The chat session helper, set up once when the splash starts. */
public class SessionHelper {
    public static final SessionHelper a = new SessionHelper();
    private boolean initialized;

    /** Sets the helper up. */
    public void a() {
        initialized = true;
    }

}
