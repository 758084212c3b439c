/*
 * Shared helpers for the IM tests. They prepare the app context, file paths and IMManager, switch
 * the logged-in user, send one-to-one messages and collect delivered ones. login keeps
 * UserInfoManager.userId and the IM user in step, then drains the main looper so login callbacks
 * have run before the caller continues.
 */
package com.galmeto.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galmeto.base.helper.UserInfoManager;
import com.example.basebean.bean.im.BaseIMMElem;
import com.galmeto.im.msg.IMMessage;
import com.im.libim.IMManagerUser;
import com.im.libim.IMMiddleInterface;
import com.im.libim.iminterface.IMLinkMicInterface;
import com.quararen.ut.AppCache;
import com.quararen.ut.constans.FileConstants;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the IM as the app does, and logs users in on the one in-memory IM. */
class ImTestSupport {
    static void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set before FileConstants and IMManager are initialised with the
        // application.
        AppCache.setContext(app);
        FileConstants.init(app);
        IMManager.getInstance().init(app);
    }

    /** Logs the user in, as the app's current user too. */
    static void login(int userId) {
        UserInfoManager.userId = userId;
        IMManager.getInstance().login(String.valueOf(userId), "sig" + userId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the one-to-one messages handed to the app. */
    static List<IMMessage> inbox() {
        // The list is filled as messages arrive after this call, not at call time. The listener is
        // never removed, so callers must register it before the login that delivers the messages.
        List<IMMessage> received = new ArrayList<>();
        IMMiddleInterface.Companion.addLinkMicListener(new IMLinkMicInterface() {
            @Override
            public void receiveMessage(IMMessage<BaseIMMElem> msg) {
                received.add(msg);
            }
        });
        return received;
    }

    static void send(String to, IMMessage message) {
        // Wraps the message's TIM element in a one-to-one builder addressed to the given user id.
        // No callback is passed, so send results are not reported.
        new MessageBuilder(com.example.basebean.bean.im.IMConversationType.C2C, to)
                .addElement(new ElemOption().putOption("elem", message.getMiddleBean().getTimElem()))
                .send(null);
    }

    static boolean loggedIn() {
        return IMManagerUser.Companion.getImService().isLogin();
    }
}
