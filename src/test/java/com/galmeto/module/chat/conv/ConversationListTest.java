/*
 * Tests the messages tab's conversation list against the Backend and the IM. setUp logs 1001 into
 * both and deletes conversations left from earlier tests. It then sends three texts as other users
 * and pins 2002. Finally it attaches the fragment to a plain host and waits until the header rows
 * show the Backend's seeded notices. rows() renders the adapter as "peer^:last/unread" tokens, so
 * order, pinning and unread counts are checked in one string. touch() drives the RecyclerView with
 * real motion events, and popup() and menu() press items of the long-press menu. The guild tests
 * open MainActivity through openMessagesTab and read the list from its pager instead.
 */
package com.galmeto.module.chat.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.basebean.ConstantCacha;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.UserInfo;
import com.example.basebean.bean.im.IMConversationItem;
import com.example.basebean.bean.im.IMConversationType;
import com.example.libv2im.ImMessageListenerManager;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.im.IMManager;
import com.galmeto.module.chat.R;
import com.quararen.prouter.RouteTable;
import com.quararen.ut.AppCache;
import com.quararen.ut.constans.FileConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talbevia.live.activity.main.MainActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * The messages tab of user 1001: IM chats from 2002 (pinned) and 2003, and the seeded notices; on the main screen,
 * the guild group row of 1002 (in the seed's guild, whose IM group "guild1" 2001 is in too) and of 1001 (no guild).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    /**
     * The IM singleton keeps its conversations between tests, which is why setUp deletes them
     * first.
     */
    private static final V2TIMManager IM = V2TIMManager.getInstance();
    private Backend backend;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;
    private ConversationListFragment list;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        AppCache.setContext(app);
        FileConstants.init(app);
        EnvironmentConfig.init(app);
        EnvironmentConfig.onLogin(login(1001));
        IMManager.getInstance().init(app);
        IM.login("1001", "sig", (code, desc) -> { });
        idle();
        // Removes conversations left by earlier tests so rows() sees only those sent below.
        for (V2TIMConversation c : IM.getConversationList()) IM.deleteConversation(c.conversationID);
        send("2002", "你好");
        send("2003", "在吗");
        send("admin", "系统消息");
        IM.pinConversation("c2c_2002", true);
        // Enables the ad area that adClosesAndAnAccountSwitchEmptiesTheList waits for.
        ConstantCacha.showAdvSwitch = true;
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
        list = new ConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The header rows are filled from Backend replies, so setUp waits for all three before any
        // test starts.
        waitFor(() -> headText(R.id.rowMoment).equals("Bob 赞了你的动态") && headText(R.id.rowOfficial).equals("系统维护通知")
                && headText(R.id.rowApply).equals("Bob 申请加入公会"));
    }

    @After
    public void tearDown() {
        // Destroying both activities detaches the list fragment before the next test builds new
        // ones.
        controller.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
    }

    private LoginModel login(int uid) {
        LoginModel login = new LoginModel();
        login.setUid(uid);
        login.setToken(backend.newSession(uid));
        return login;
    }

    /** Another user sends a text to 1001 from their own device. */
    private static void send(String from, String text) {
        send(from, "1001", null, text);
    }

    /** Another user sends a text to a user or a group from their own device. */
    private static void send(String from, String to, String group, String text) {
        // sendFrom delivers the text as if the from user had sent it. A null group makes it a
        // one-to-one message to the given user.
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        message.text = text;
        IM.sendFrom(from, message, to, group, (code, desc) -> { });
    }

    /** The user logs in and the main screen opens (it logs the user into the IM); the messages tab is tapped. */
    private void openMessagesTab(int uid) {
        LoginModel model = login(uid);
        model.setUserinfo(new UserInfo());
        // The sig is set so MainActivity has credentials for its own IM login.
        model.usersig = "sig";
        EnvironmentConfig.onLogin(model);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(com.talbevia.live.R.id.llMe).performClick();
        ViewPager pager = main.get().findViewById(com.talbevia.live.R.id.mainPager);
        // Reads the fragment on the pager's current page, so the click on llMe must have selected
        // the conversation list page.
        list = (ConversationListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static int guildUnread() {
        // get() throws if the guild1 group conversation does not exist on the IM.
        return IM.getConversationList().stream().filter(c -> c.conversationID.equals("group_guild1")).findFirst().get().unreadCount;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Each round first advances the looper by 20 ms and then checks the condition, so a condition
     * already true returns after one idle. After 500 failed rounds the test fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail();
    }

    private String headText(int row) {
        return ((TextView) list.requireView().findViewById(row).findViewById(R.id.tvRowMsg)).getText().toString();
    }

    private String rows() {
        // For example, "2002^:你好/1 2003:在吗/1" means 2002 is pinned with one unread and 2003 is
        // unpinned with one unread.
        StringBuilder text = new StringBuilder();
        for (IMConversationItem item : ((ConversationListAdapter) recycler().getAdapter()).getData()) {
            text.append(item.getPeer()).append(item.getTopType() == 1 ? "^" : "").append(':').append(item.getLastMsg())
                    .append('/').append(item.getUnreadCount()).append(' ');
        }
        return text.toString().trim();
    }

    private RecyclerView recycler() {
        return list.requireView().findViewById(R.id.msgRv);
    }

    /** Presses on the row (data index) or on its child view; a long press holds it down first. */
    private void touch(int position, int childId, boolean longPress) {
        // The +1 turns a data index into an adapter position, which runs one item ahead of the
        // data.
        recycler().scrollToPosition(position + 1);
        idle();
        View row = recycler().findViewHolderForAdapterPosition(position + 1).itemView;
        View target = childId == 0 ? row : row.findViewById(childId);
        float x = target.getLeft() + target.getWidth() / 2f;
        // Both coordinates are in the RecyclerView's space. For a child view, its centre inside
        // the row is added to the row's top.
        float y = row.getTop() + (childId == 0 ? row.getHeight() / 2f : target.getTop() + target.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        recycler().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 800 ms of looper time outlasts the platform's default long-press timeout
        // before the finger is lifted.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        recycler().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void menu(int itemId) {
        popup().getContentView().findViewById(itemId).performClick();
        idle();
    }

    @Test
    public void listsChatsPinnedFirstUnderTheNotices() throws Exception {
        // The admin text becomes a notice and gets no chat row. 2002 is listed first because it is
        // pinned, even though 2003 was sent later.
        assertEquals("2002^:你好/1 2003:在吗/1", rows());
        assertEquals("系统维护通知", headText(R.id.rowOfficial));
        assertEquals("Bob 申请加入公会", headText(R.id.rowApply));
        SmartRefreshLayout refresh = list.requireView().findViewById(R.id.refreshView);
        // autoRefresh reports that a refresh started, and the test then waits for it to finish.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void aMessageArrivingWhileShownMovesItsChatToTheTop() {
        // The chat with a new message goes to the top, above the pinned chat, and its unread count
        // rises to 2. A new sender gets a row of its own.
        send("2003", "新消息");
        send("2004", "第一次");
        assertEquals("2003:新消息/2 2002^:你好/1 2004:第一次/1", rows());
        // Removing the fragment must take it off both IM listener lists.
        host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        assertFalse(ImMessageListenerManager.getNewConversationListeners().contains(list));
        assertFalse(ImMessageListenerManager.getConversationChangedListeners().contains(list));
    }

    @Test
    public void markAllReadClearsChatsAndNotices() throws Exception {
        list.requireView().findViewById(R.id.tvClear).performClick();
        waitFor(() -> "消息全部已读".equals(ShadowToast.getTextOfLatestToast()));
        // Marking all read zeroes every row and the IM's total unread, while the order stays the
        // same.
        assertEquals("2002^:你好/0 2003:在吗/0", rows());
        assertEquals(0, IM.getTotalUnreadMessageCount());
        waitFor(() -> headText(R.id.rowOfficial).equals("系统维护通知")
                && list.requireView().findViewById(R.id.rowOfficial).findViewById(R.id.tvRowCount).getVisibility() == View.GONE);
    }

    @Test
    public void longPressPinsUnpinsAndDeletes() {
        // Pins 2003. Row 0 is then still a pinned chat, so its menu offers unpin, and pressing it
        // leaves 2003 as the only pinned chat at the top.
        touch(1, 0, true);
        menu(R.id.tvPin);
        touch(0, 0, true);
        assertEquals("取消置顶", ((TextView) popup().getContentView().findViewById(R.id.tvPin)).getText().toString());
        menu(R.id.tvPin);
        assertEquals("2003^:在吗/1 2002:你好/1", rows());
        // The IM's own conversation order follows the pin change.
        assertEquals("c2c_2003", IM.getConversationList().get(0).conversationID);
        touch(1, 0, true);
        menu(R.id.tvDelete);
        assertEquals("2003^:在吗/1", rows());
        assertTrue(IM.getConversationList().stream().noneMatch(c -> c.conversationID.equals("c2c_2002")));
    }

    @Test
    public void tapsOpenThePrivateChatAndTheUserHome() {
        // Both routes are mapped to a plain Activity so navigation produces an intent whose extras
        // can be read.
        RouteTable.INSTANCE.getRoutes().put("/message/private_chat", "android.app.Activity");
        RouteTable.INSTANCE.getRoutes().put("/userCenter/userHome", "android.app.Activity");
        touch(1, 0, false);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals("2003", chat.getStringExtra("conv_peer"));
        assertEquals(IMConversationType.C2C, chat.getSerializableExtra("conv_type"));
        // Tapping the avatar of row 0, which is 2002, opens that user's home and not the chat.
        touch(0, R.id.headIv, false);
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(2002, home.getIntExtra("uid", 0));
        assertTrue(home.getBooleanExtra("isCanShowLiving", false));
    }

    @Test
    public void adClosesAndAnAccountSwitchEmptiesTheList() throws InterruptedException {
        // The ad loads a second (of real time: the lifecycle's pausing dispatcher delays off the looper) after start.
        View close = list.requireView().findViewById(R.id.vClose);
        // Real sleeps are needed here because idling the looper alone does not advance the
        // lifecycle dispatcher's delay.
        for (int i = 0; i < 500 && close.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(View.GONE, list.requireView().findViewById(R.id.rlAd).getVisibility());
        // Switching to 1002 empties the chat rows and resets the moment header to its empty text
        // with no count badge.
        EnvironmentConfig.onLogin(login(1002));
        assertEquals("", rows());
        assertEquals("暂无新消息", headText(R.id.rowMoment));
        assertFalse(list.requireView().findViewById(R.id.rowMoment).findViewById(R.id.tvRowCount).getVisibility() == View.VISIBLE);
    }

    @Test
    public void guildGroupMessageSentBeforeLoginShowsOnTheFirstLoad() throws Exception {
        // The group message is sent before 1002 logs in, so it must show up on the first load of
        // the tab.
        send("2001", null, "guild1", "今晚八点公会例会");
        openMessagesTab(1002);
        waitFor(() -> headText(R.id.rowGroup).equals("今晚八点公会例会"));
    }

    @Test
    public void guildGroupMessageWhileShownUpdatesTheRow() throws Exception {
        openMessagesTab(1002);
        // The guild group id comes from the Backend after the tab opens, and the message is sent
        // only once it is known.
        waitFor(() -> "guild1".equals(GuildInfoManager.getGroupId()));
        send("2001", null, "guild1", "例会改到九点");
        // No wait is needed: the group row updates while the message is being delivered.
        assertEquals("例会改到九点", headText(R.id.rowGroup));
    }

    @Test
    public void markAllReadClearsTheGuildGroupOnTheIm() throws Exception {
        send("2001", null, "guild1", "请看群公告");
        openMessagesTab(1002);
        waitFor(() -> headText(R.id.rowGroup).equals("请看群公告"));
        list.requireView().findViewById(R.id.tvClear).performClick();
        waitFor(() -> "消息全部已读".equals(ShadowToast.getTextOfLatestToast()));
        // Marking all read must also zero the guild group's unread count on the IM itself.
        assertEquals(0, guildUnread());
    }

    @Test
    public void anAdminMessageStaysOutOfTheGuildRow() throws Exception {
        send("2001", null, "guild1", "公会活动开始了");
        openMessagesTab(1002);
        waitFor(() -> headText(R.id.rowGroup).equals("公会活动开始了"));
        // An admin one-to-one message must leave the guild group row untouched.
        send("admin", "1002", null, "又一条系统消息");
        assertEquals("公会活动开始了", headText(R.id.rowGroup));
    }

    @Test
    public void withoutAGuildTheRowStaysEmptyWhenAnotherGroupTalks() throws Exception {
        openMessagesTab(1001);
        waitFor(() -> headText(R.id.rowOfficial).equals("系统维护通知"));
        // 1001 has no guild, so a message in another group the user has loaded must leave the
        // group row at its empty text.
        IMManager.loadGroupInfo("room9");
        IM.addGroupMember("room9", "2003"); // the room's anchor, on the IM server
        send("2003", null, "room9", "直播间里的话");
        assertEquals("暂无新消息", headText(R.id.rowGroup));
    }
}
