package com.im.libim.iminterface;

/** Told of a link-mic signal: userAction 10001 invite, 10004 joined, 10005 exited, 10007 stop. */
public interface IMLinkMicStateListener {
    void onLinkMicSignal(int userAction, String userId, String actionParam);
}
