/*
 * Sends link-mic control messages as one-to-one custom messages and relays incoming link-mic
 * messages to a single state listener. setStateListener ties this object's subscription to whether
 * a listener is set. The send methods each pass a fixed action code, with a JSON payload for join
 * and exit. receiveMessage hands messages from other users to the IM service's
 * handleLinkMicMessage together with the listener.
 */
package com.galmeto.im;

import com.example.basebean.bean.im.BaseIMMElem;
import com.galmeto.im.msg.IMMessage;
import com.im.libim.IMManagerUser;
import com.im.libim.IMMiddleInterface;
import com.im.libim.iminterface.IMLinkMicInterface;
import com.im.libim.iminterface.IMLinkMicStateListener;

import org.json.JSONObject;

public class TCLinkMicMgr implements IMLinkMicInterface {

    private static TCLinkMicMgr INSTANCE = new TCLinkMicMgr();

    private IMLinkMicStateListener stateListener;

    public static TCLinkMicMgr getInstance() {
        return INSTANCE;
    }

    private TCLinkMicMgr() {
    }

    /**
     * Passing null clears the listener and unsubscribes this object. Any other value stores it and
     * subscribes this object.
     */
    public void setStateListener(IMLinkMicStateListener listener) {
        if (listener == null) {
            stateListener = null;
            IMMiddleInterface.Companion.removeLinkMicListener(this);
        } else {
            stateListener = listener;
            IMMiddleInterface.Companion.addLinkMicListener(this);
        }
    }


    public void invite(String userId) {
        IMManagerUser.Companion.getImService().sendC2CCustomMessage(userId, 10001, "");
    }

    /**
     * The payload is a JSON object with the joiner's id under joinerID; a failure building or
     * sending it is only logged.
     */
    public void notifyJoin(String userId, String joinId) {
        try {
            JSONObject actionParam = new JSONObject();
            actionParam.put("joinerID", joinId);
            IMManagerUser.Companion.getImService().sendC2CCustomMessage(userId, 10004, actionParam.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as notifyJoin but with action code 10005 and the id under exiterID.
     */
    public void notifyExit(String userId, String joinId) {
        try {
            JSONObject actionParam = new JSONObject();
            actionParam.put("exiterID", joinId);
            IMManagerUser.Companion.getImService().sendC2CCustomMessage(userId, 10005, actionParam.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLinkMic(String userId) {
        IMManagerUser.Companion.getImService().sendC2CCustomMessage(userId, 10007, "");
    }


    @Override
    public void receiveMessage(IMMessage<BaseIMMElem> msg) {

        // Messages from the logged-in user are ignored.
        if (msg.getSender().equals(IMManagerUser.Companion.getUserConfig().getUserId())) {
            return;
        }

        // Without a listener, incoming link-mic messages are dropped.
        if (stateListener != null) {
            IMManagerUser.Companion.getImService().handleLinkMicMessage(msg, stateListener);
        }

    }

}
