/*
 * Exercises the chat-room, link-mic, user-info and do-not-disturb helpers on the IM that
 * ImTestSupport starts. roomListener turns each room callback into one text line in events, so
 * tests can assert both the order and the content of callbacks as strings. Messages are sent while
 * one user is logged in, and the room listener sees them once the listening user logs back in.
 * Singleton managers keep their listeners between tests, so a test that sets one clears it at the
 * end.
 */
package com.galmeto.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.basebean.bean.UserinfoBean;
import com.example.basebean.bean.im.IMConversationType;
import com.example.basebean.bean.im.IMUserProfile;
import com.example.basebean.bean.im.messageelem.IMCustomElem;
import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.IMMessage;
import com.im.libim.IMManagerUser;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImRoomTest {
    /**
     * Fresh for each test instance. It is filled by roomListener and, in the last test, by a send
     * callback.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ImTestSupport.start();
    }

    /**
     * onError adds nothing, so room errors show only as a missing line.
     */
    private final TCChatRoomMgr.TCChatRoomListener roomListener = new TCChatRoomMgr.TCChatRoomListener() {
        public void onMsgReceived(int event, String jsonStr, IMUserProfile profile, String groupId) {
            events.add("msg " + event + " " + jsonStr + " " + profile.getNickName());
        }

        public void onJoinSuccess(String groupId) {
            events.add("joined " + groupId);
        }

        public void onError(int code, String error) {
        }

        public void onJoinFailed(int code, String error, String groupId) {
            events.add("failed " + code);
        }

        public void onGroupDeleted(String groupId, String reason) {
            events.add("deleted " + groupId + " by " + reason);
        }

        public void onSysInfo(String s, String groupId) {
            events.add("sys " + s);
        }
    };

    @Test
    public void chatRoomJoinsAfterLoginAndDecodesGroupMessages() {
        // Logs out and only stores the user id and sig. enterRoom must log in with them before it
        // can join, and the join is reported through onJoinSuccess.
        V2TIMManager.getInstance().logout();
        IMManagerUser.Companion.getUserConfig().setUserId("701");
        IMManagerUser.Companion.getUserConfig().setUserSig("sig701");
        TCChatRoomMgr.getInstance().register(roomListener, "room7");
        TCChatRoomMgr.getInstance().enterRoom("room7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("joined room7", events.get(events.size() - 1));
        events.clear();

        // 702 sets its profile so its nickname travels with the room message.
        ImTestSupport.login(702);
        TCUserInfoMgr.getInstance().updateUserInfo("Bob", "https://faces.invalid/b.png");
        IMManager.loadGroupInfo("room7");
        IMCustomElem elem = new IMCustomElem();
        // actionParam is a JSON string nested inside the JSON payload. The room listener later
        // receives JSON carrying the sender's userId and nickName together with the msg field from
        // that string.
        elem.setData("{\"userAction\":258,\"actionParam\":\"{\\\"msg\\\":\\\"你好\\\"}\"}".getBytes(StandardCharsets.UTF_8));
        boolean[] sent = {false};
        // sent is a one-element array so the callback can write to it. The assert right after send
        // shows the callback has already run by then.
        new MessageBuilder("room7").addElement(new ElemOption().putOption("elem", elem)).send((ok, code, desc) -> {
            sent[0] = ok;
            return null;
        });
        assertTrue(sent[0]);

        // Back as 701, the room message is delivered, and its event code 258 comes from the
        // payload's userAction.
        ImTestSupport.login(701);
        assertTrue(events.get(0).startsWith("msg 258 {\"userId\":\"702\",\"nickName\":\"Bob\""));
        assertTrue(events.get(0).contains("\"msg\":\"你好\""));
        // Custom data from admin reaches onSysInfo as the raw JSON. Dismissing the group as 701
        // reports a deletion whose reason is 701.
        V2TIMManager.getInstance().pushGroupCustomData("room7", "admin", "{\"userAction\":9}".getBytes(StandardCharsets.UTF_8));
        assertEquals("sys {\"userAction\":9}", events.get(1));
        V2TIMManager.getInstance().dismissGroup("room7", (code, desc) -> {
        });
        assertEquals("deleted room7 by 701", events.get(2));
    }

    /**
     * After quitGroup, later group data for room8 produces no callback at all.
     */
    @Test
    public void quitGroupStopsItsMessages() {
        ImTestSupport.login(711);
        TCChatRoomMgr.getInstance().register(roomListener, "room8");
        IMManager.loadGroupInfo("room8");
        TCChatRoomMgr.getInstance().quitGroup("room8");
        V2TIMManager.getInstance().pushGroupCustomData("room8", "admin", "{}".getBytes(StandardCharsets.UTF_8));
        assertTrue(events.isEmpty());
    }

    @Test
    public void linkMicSignalsReachTheOtherUser() {
        List<String> signals = new ArrayList<>();
        // The state listener records action code, user id and parameter as one line.
        TCLinkMicMgr.getInstance().setStateListener((action, userId, param) -> signals.add(action + " " + userId + " " + param));
        ImTestSupport.login(802);
        ImTestSupport.login(801);
        // Invite, join, exit and a raw custom 10010 are sent as 801. Nothing reaches the listener
        // until 802 logs in and receives them.
        TCLinkMicMgr.getInstance().invite("802");
        TCLinkMicMgr.getInstance().notifyJoin("802", "801");
        TCLinkMicMgr.getInstance().notifyExit("802", "801");
        IMManagerUser.Companion.getImService().sendC2CCustomMessage("802", 10010, "");
        assertTrue(signals.isEmpty());
        List<IMMessage> inbox = ImTestSupport.inbox();
        ImTestSupport.login(802);
        // The invite carries an empty parameter, while join and exit carry JSON naming the user
        // who joined or left.
        assertEquals("10001 801 ", signals.get(0));
        assertEquals("10004 801 {\"joinerID\":\"801\"}", signals.get(1));
        assertEquals("10005 801 {\"exiterID\":\"801\"}", signals.get(2));
        // Only the fourth message, the raw 10010, counts as a PK message.
        assertFalse(TCPKMessageMgr.getInstance().isPkMessage((BaseCustomMessage) inbox.get(0)));
        assertTrue(TCPKMessageMgr.getInstance().isPkMessage((BaseCustomMessage) inbox.get(3)));
        // The link-mic manager is a singleton, so its listener is cleared before the next test.
        TCLinkMicMgr.getInstance().setStateListener(null);
    }

    @Test
    public void userInfoAndDoNotDisturb() {
        ImTestSupport.login(901);
        TCUserInfoMgr.getInstance().updateUserInfo("Ann", "https://faces.invalid/a.png");
        UserinfoBean[] info = {null};
        TCUserInfoMgr.fetchUserInfo("901", bean -> {
            info[0] = bean;
            return null;
        });
        assertEquals("Ann", info[0].nickName);
        // A relative image path is joined onto the given base URL.
        assertEquals("https://cdn.invalid/a.png", TCUserInfoMgr.resolveImageUrl("/a.png", "https://cdn.invalid"));

        // Do-not-disturb is kept per room: turning r2 off leaves r1 on.
        IMManager.setMsgDisturb("r1", true);
        assertTrue(IMManager.isMsgDisturb("r1"));
        IMManager.setMsgDisturb("r2", false);
        assertTrue(IMManager.isMsgDisturb("r1"));
        assertFalse(IMManager.isMsgDisturb("r2"));
        assertTrue(ImTestSupport.loggedIn());
        // Sending to a group that does not exist reports ok false with code 10007 through the
        // callback.
        new MessageBuilder(IMConversationType.Group, "no-such-room").addElement(new ElemOption().putOption("elem", new IMCustomElem())).send((ok, code, desc) -> {
            events.add(ok + " " + code);
            return null;
        });
        assertEquals("false 10007", events.get(0));
    }
}
