/*
 * Checks how IM messages are parsed, sent and worded on the IM layer that ImTestSupport starts
 * before each test. raw() builds incoming V2TIMMessage objects. These are fed to two receivers,
 * com.example.libv2im.MessageReceiver and this package's MessageReceiver, and custom payloads also
 * go to CustomMessageParser. All of them must map each element type and userAction to the same
 * message class. Sending tests first log the receiver in, then log in the sender and send,
 * register inbox(), and log the receiver back in. Messages sent in the meantime are handed over at
 * that point. The last test checks reader-dependent tips, coloured spans and duration text.
 */
package com.galmeto.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.example.basebean.GuildInfoBean;
import com.example.basebean.bean.InviteModel;
import com.example.basebean.bean.RedEnvelopesInfo;
import com.example.basebean.bean.im.IMConversationItem;
import com.example.libv2im.V2MessageTool;
import com.im.libim.IMManagerUser;
import com.example.basebean.msg.custom.BannerRedMsg;
import com.example.basebean.msg.custom.FanBannedWorld;
import com.example.basebean.msg.custom.FanNotBannedWorld;
import com.example.basebean.msg.custom.GiftMessage;
import com.example.basebean.msg.custom.MomentMessage;
import com.example.basebean.msg.system.OpenRedEnvelopesMessage;
import com.example.basebean.msg.system.SessionSystemMsg;
import com.example.basebean.msg.system.UnBannedMessage;
import com.galmeto.base.msg.custom.*;
import com.galmeto.im.msg.*;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImMessageTest {
    @Before
    public void setUp() {
        ImTestSupport.start();
    }

    /**
     * Builds a message from 301 to 302 of the given element type. text and path are filled for
     * every type so text and picture parsing have something to read. Custom data is set, as UTF-8
     * bytes, only when a payload is given.
     */
    private static V2TIMMessage raw(int elemType, String custom) {
        V2TIMMessage m = new V2TIMMessage();
        m.sender = "301";
        m.userID = "302";
        m.self = false;
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        m.elemType = elemType;
        m.text = "hello";
        m.path = "https://files.invalid/a.png";
        if (custom != null) {
            m.customElem = new V2TIMCustomElem();
            m.customElem.setData(custom.getBytes(StandardCharsets.UTF_8));
        }
        return m;
    }

    @Test
    public void parsesEachElementAndEachUserActionThroughTheReceivers() {
        ImTestSupport.login(301);
        assertEquals("hello", ((TextMessage) com.example.libv2im.MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, null))).getText());
        assertEquals("https://files.invalid/a.png", ((PicMessage) MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, null))).getPicPath());
        // The face payload is a custom element holding the UTF-8 bytes of one character. Only the
        // resulting class is checked.
        assertTrue(MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, "笑")) instanceof FaceMessage);
        assertTrue(MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, null)) instanceof VoiceMessage);
        assertTrue(MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, null)) instanceof FileMessage);
        // With admin logged in, a text sent by admin whose body is JSON with userAction 91001 is
        // read as a live-open notice. The notice exposes its roomId through liveOpenMsg.
        IMManager.getInstance().login("admin", "sig");
        shadowOf(Looper.getMainLooper()).idle();
        V2TIMMessage notice = raw(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, null);
        notice.sender = "admin";
        notice.text = "{\"userAction\":91001,\"roomId\":\"r1\"}";
        assertEquals("r1", ((TextMessage) com.example.libv2im.MessageReceiver.parseMessage(notice)).liveOpenMsg.roomId);

        // Each row pairs a userAction code with the class that every parser must return. 12345 has
        // no class of its own and must fall back to DefaultCustomMessage.
        Object[][] actions = {{58, GuildInviteMessage.class}, {59, GuildInviteAcceptMessage.class}, {60, GuildInviteRefuseMessage.class},
                {61, LiveOpenBroadcastMessage.class}, {62, GuildJoinMessage.class}, {63, GuildApplyMessage.class}, {64, GuildLeaveMessage.class},
                {65, RedEnvelopesMessage.class}, {66, GiftMessage.class}, {67, MomentMessage.class}, {70, FollowMomentMsg.class},
                {71, InteractionMomentMsg.class}, {4001, BannedMessage.class}, {60002, FanBannedWorld.class},
                {60003, FanNotBannedWorld.class}, {60006, BannerRedMsg.class}, {12345, DefaultCustomMessage.class}};
        for (Object[] action : actions) {
            V2TIMMessage m = raw(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, "{\"userAction\":" + action[0] + ",\"value\":{\"name\":\"家人\"}}");
            IMMessage lib = com.example.libv2im.MessageReceiver.parseMessage(m);
            assertEquals(action[1], lib.getClass());
            // action[0] is a boxed Integer, so this compares it with the boxed value getUserAction
            // returns.
            assertEquals(action[0], ((BaseCustomMessage) lib).getUserAction());
            assertEquals(action[1], MessageReceiver.parseMessage(m).getClass());
            // The base module's CustomMessageParser must agree with both receivers for every code.
            assertEquals(action[1], new com.galmeto.base.msg.CustomMessageParser().parse(m).getClass());
        }
        // The name from the payload's value object is placed into the conversation summary of a
        // guild join.
        assertEquals("家人加入了公会", com.example.libv2im.MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, "{\"userAction\":62,\"value\":{\"name\":\"家人\"}}")).getConvShowContent());
    }

    @Test
    public void customPayloadThatIsNotJsonGivesNone() {
        // Truncated JSON and a key=value string both come back as null from the two receivers
        // instead of throwing.
        assertNull(com.example.libv2im.MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, "{\"userAction\":58")));
        assertNull(MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, "userAction=58")));
    }

    @Test
    public void parsesGroupSystemPayloads() {
        // In a system payload, userAction chooses the class: 3000 opens red envelopes, 4000 lifts
        // a ban, and an unlisted code such as 7 gives DefaultGroupSystemMessage. Plain text
        // becomes a SessionSystemMsg whose summary is the text itself. The openlogin|401 form
        // gives null.
        IMMessage open = com.example.libv2im.MessageReceiver.parseSystemMessage("admin", "{\"userAction\":3000,\"value\":{\"id\":\"r1\"}}");
        assertTrue(open instanceof OpenRedEnvelopesMessage);
        assertEquals(3000, ((BaseGroupSystemMessage) open).getUserAction());
        assertTrue(MessageReceiver.parseSystemMessage("admin", "{\"userAction\":4000}") instanceof UnBannedMessage);
        assertEquals(DefaultGroupSystemMessage.class, com.example.libv2im.MessageReceiver.parseSystemMessage("admin", "{\"userAction\":7}").getClass());
        IMMessage session = MessageReceiver.parseSystemMessage("admin", "房间已关闭");
        assertTrue(session instanceof SessionSystemMsg);
        assertEquals("房间已关闭", session.getConvShowContent());
        assertNull(com.example.libv2im.MessageReceiver.parseSystemMessage("admin", "openlogin|401"));
    }

    @Test
    public void sendsEachMessageBetweenTwoUsers() throws Exception {
        // 402 logs in first so it exists on the IM, then 401 becomes the sender.
        ImTestSupport.login(402);
        ImTestSupport.login(401);
        // The temporary file serves both as the file attachment and as the voice path.
        File doc = File.createTempFile("doc", ".txt");
        Files.write(doc.toPath(), "文件内容".getBytes(StandardCharsets.UTF_8));
        InviteModel invite = new InviteModel();
        invite.groupId = "g9";
        RedEnvelopesInfo red = new RedEnvelopesInfo();
        red.id = "r9";
        // Order matters: the inbox is compared index by index, so each message must arrive in the
        // order sent.
        IMMessage[] sent = {new TextMessage("你好"), new FaceMessage("[笑]", 3), new PicMessage("https://files.invalid/p.png", true),
                new FileMessage(doc), new VoiceMessage(doc.getPath(), 5), new BannedMessage(), new GuildApplyMessage(),
                new GuildInviteAcceptMessage(401, "n", "g9"), new GuildInviteMessage(invite), new GuildInviteRefuseMessage(),
                new GuildJoinMessage(), new GuildLeaveMessage("401", "n", "g9"), new RedEnvelopesMessage(red),
                new LiveOpenBroadcastMessage(new com.example.basebean.bean.LiveModel()), new FollowMomentMsg(70), new InteractionMomentMsg(71)};
        for (IMMessage message : sent) {
            ImTestSupport.send("402", message);
        }
        List<IMMessage> inbox = ImTestSupport.inbox();
        ImTestSupport.login(402);
        // Every sent message must arrive once, with the same class, sender 401, and self false on
        // the receiver's side.
        assertEquals(sent.length, inbox.size());
        for (int i = 0; i < sent.length; i++) {
            assertEquals(sent[i].getClass(), inbox.get(i).getClass());
            assertEquals("401", inbox.get(i).getSender());
            assertFalse(inbox.get(i).isSelf());
        }
        assertEquals("你好", ((TextMessage) inbox.get(0)).getText());
        // A face message is summarised as a fixed placeholder, not as its own text.
        assertEquals("[表情]", inbox.get(1).getConvShowContent());
        assertEquals(doc.getName(), ((FileMessage) inbox.get(3)).getFileName());
        assertEquals(doc.length(), ((FileMessage) inbox.get(3)).getFileSize());
        assertEquals(5, ((VoiceMessage) inbox.get(4)).getDuration());
        // Index 7 is the GuildInviteAcceptMessage, whose summary is a fixed acceptance text.
        assertEquals("对方已同意邀请", inbox.get(7).getConvShowContent());
        assertEquals("g9", ((GuildInviteMessage) inbox.get(8)).inviteModel.groupId);
        assertEquals("g9", ((GuildLeaveMessage) inbox.get(11)).groupId);
        assertEquals("r9", ((RedEnvelopesMessage) inbox.get(12)).redEnvelopesInfo.id);
    }

    @Test
    public void downloadsAReceivedFileOnceAndReusesIt() throws Exception {
        ImTestSupport.login(502);
        ImTestSupport.login(501);
        File doc = File.createTempFile("doc", ".bin");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        ImTestSupport.send("502", new FileMessage(doc));
        List<IMMessage> inbox = ImTestSupport.inbox();
        ImTestSupport.login(502);
        FileMessage received = (FileMessage) inbox.get(0);
        // The received file's path points into the SDK's /tim/file/ folder and holds the sent
        // bytes, so it was downloaded on receipt.
        File local = new File(received.getFilePath());
        assertTrue(local.getPath().contains("/tim/file/"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(local.toPath()));
        // The local copy is overwritten so a second download would show up as the original bytes
        // coming back.
        Files.write(local.toPath(), new byte[]{9});
        V2TIMConversation conversation = V2TIMManager.getInstance().getConversationList().get(0);
        IMConversationItem row = ((V2MessageTool) IMManagerUser.Companion.getImService()).convertConversation(conversation);
        // The conversation row shows sender 501, one unread message, and a last-message text that
        // names the file.
        assertEquals("501 1 收到了一份文件[" + doc.getName() + "]", row.getShowName() + " " + row.getUnreadCount() + " " + row.getLastMsg());
        V2TIMMessage again = conversation.getLastMessage();
        // Re-parsing the stored last message returns the same path, and the bytes are still the
        // overwritten {9}, so the existing file is reused, not fetched again.
        FileMessage reparsed = (FileMessage) com.example.libv2im.MessageReceiver.parseMessage(again);
        assertEquals(local.getPath(), reparsed.getFilePath());
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void showsTextsWordedForTheReader() {
        ImTestSupport.login(601);
        // The ban text depends on who reads it: the banned user 601 reads it addressed to them.
        // times is in seconds, so 7200 gives 2 hours.
        BannedMessage banned = new BannedMessage();
        banned.forbidden_uid = 601;
        banned.forbidden_nickname = "小明";
        banned.handler_type = 2;
        banned.times = 7200;
        assertEquals("您已被管理员禁言2小时", BannedMessage.getBannedStr(banned));
        // Now 601 is the handler and, with organize user type 1, reads it as their own ban of 小明.
        // 59 seconds show as 1 minute.
        banned.forbidden_uid = 602;
        banned.times = 59;
        banned.handler_id = "601";
        GuildInfoBean.Companion.setOrganizeUserType(1);
        assertEquals("小明已被您禁言1分钟", banned.getShowTips().toString());
        // The user type is static, so it is reset to 0, after which the text names the admin. 5400
        // seconds, 90 minutes, show as 2 hours, so partial units round up.
        GuildInfoBean.Companion.setOrganizeUserType(0);
        banned.times = 5400;
        assertEquals("小明已被管理员禁言2小时", banned.getConvShowContent());

        GuildJoinMessage join = (GuildJoinMessage) com.example.libv2im.MessageReceiver.parseMessage(raw(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, "{\"userAction\":62,\"value\":{\"name\":\"Ann\"}}"));
        SpannableStringBuilder tip = (SpannableStringBuilder) join.getShowTips();
        // The name is wrapped in quotes. The red span covers only the name, from index 1 to 4,
        // which is the three letters of Ann inside the quotes.
        assertEquals("\"Ann\" 加入了公会", tip.toString());
        ForegroundColorSpan span = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF4444, span.getForegroundColor());
        assertEquals(1, tip.getSpanStart(span));
        assertEquals(4, tip.getSpanEnd(span));

        // valueOf maps status code 3 to Overdue and code 9 to Opened.
        assertEquals(RedEnvelopesMessage.Status.Overdue, RedEnvelopesMessage.Status.valueOf(3));
        assertEquals(RedEnvelopesMessage.Status.Opened, RedEnvelopesMessage.Status.valueOf(9));
        // 125 seconds are shown as 2 minutes 5 seconds: minutes, an apostrophe, then unpadded
        // seconds and a double quote.
        assertEquals("2'5\"", ((VoiceMessage) new VoiceMessage("/a.amr", 125)).getDurationText());
    }
}
