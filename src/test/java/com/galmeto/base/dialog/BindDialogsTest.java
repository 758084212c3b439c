/*
 * Drives three dialogs (phone binding, prop reuse and WeChat binding) through real clicks on a
 * bare host activity. The Backend keeps SMS codes, user cellphones and prop uses in its data JSON.
 * Each test opens a dialog with show(), which runs queued main-thread work so the fragment is
 * attached. Asynchronous replies are then awaited with waitFor, which lets them post to the main
 * looper. Assertions read views and toasts on the client side and the Backend's data on the server
 * side, so both ends of each action are checked.
 */
package com.galmeto.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.RoomUserInfoBean;
import com.example.basebean.bean.event.MessageEvent;
import com.galmeto.base.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.ut.AppCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

/** The bind and prop dialogs, shown from a host activity against the backend stand-in as user 1002. */
@RunWith(RobolectricTestRunner.class)
public class BindDialogsTest {
    private Backend backend;
    private AppCompatActivity host;
    /**
     * Collects the data that dialogs opened by useProp pass to onDialogPositiveClick. JUnit makes
     * a fresh test instance for each test, so this list starts empty in every test.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The Backend must start first because newSession below issues the token that the login
        // carries.
        backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        LoginModel login = new LoginModel();
        login.setUid(1002);
        login.setToken(backend.newSession(1002));
        // Logs in as 1002 with a Backend-issued token, so requests made by the dialogs run as that
        // user.
        EnvironmentConfig.onLogin(login);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Loops up to 500 times, each time sleeping 10 ms and draining the main looper. That gives
     * about 5 seconds of real time for background replies to post their callbacks. The final
     * assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The cast is unchecked, so a caller that assigns the result to the wrong dialog type fails at
     * the assignment, not here.
     */
    private <T extends DialogFragment> T show(BaseDialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        return (T) dialog;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Subscriber that records each MessageEvent's message in arrival order. A test registers it
     * just before the action it watches and unregisters it afterwards.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            got.add(event.getMessage());
        }
    }

    private String smsTo(String phone) {
        // Reads the code the Backend holds for that number in its sms object. A resend can replace
        // it.
        return backend.data.getJSONObject("sms").getString(phone);
    }

    @Test
    public void phoneIsBoundWithTheCodeSentToIt() throws Exception {
        PhoneBindDialog dialog = show(new PhoneBindDialog());
        View v = dialog.requireView();
        EditText phone = v.findViewById(R.id.etUserId);
        View send = v.findViewById(R.id.btn_code);
        TextView count = v.findViewById(R.id.tv_time_count);

        // A seven-digit number keeps the send button disabled. The eleven-digit number starting
        // with 2 enables it, but the format check rejects it and the code-entry row stays hidden.
        phone.setText("1390000");
        assertFalse(send.isEnabled());
        phone.setText("23900000009");
        send.performClick();
        assertEquals("手机号码格式不正确", toast());
        assertEquals(View.GONE, v.findViewById(R.id.rl_code_edit).getVisibility());

        phone.setText("13900000009");
        send.performClick();
        waitFor(() -> v.findViewById(R.id.rl_code_edit).getVisibility() == View.VISIBLE);
        String first = smsTo("13900000009");
        // The label reads 60s or 59s, depending on whether one countdown tick ran before the
        // check.
        assertTrue(count.getText().toString().matches("(60|59)s"));
        assertFalse(count.isEnabled());
        // Advancing the looper clock by 61 seconds runs the countdown past zero, which turns the
        // label into the clickable resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", count.getText().toString());
        count.performClick();
        waitFor(() -> !"重新发送".contentEquals(count.getText()));

        Events events = new Events();
        EventBus.getDefault().register(events);
        EditText code = v.findViewById(R.id.etCode);
        View bind = v.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, bind.getVisibility());
        assertFalse(bind.isEnabled());
        // If the resend left the code unchanged, "x" is entered so the attempt is surely wrong.
        // Otherwise the first code, now superseded, is entered and must be rejected.
        code.setText(first.equals(smsTo("13900000009")) ? "x" : first);
        bind.performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // A rejected code keeps the dialog open for another try.
        assertTrue(dialog.isAdded());

        code.setText(smsTo("13900000009"));
        bind.performClick();
        waitFor(() -> !dialog.isAdded());
        assertEquals(host.getString(R.string.bind_phone_success), toast());
        assertEquals("BIND_SUCCESS_REFRESH_WEB", events.got.get(0));
        EventBus.getDefault().unregister(events);
        // Index 1 of the Backend's users array is expected to be user 1002, who now carries the
        // bound number.
        assertEquals("13900000009", backend.data.getJSONArray("users").getJSONObject(1).getString("cellphone"));
    }

    /**
     * Opens a reuse dialog for room9 with the given prop id and 3, which later appears as the
     * safety entry's choose value. It presses tvBtn2 and waits until the dialog removes itself,
     * whether the use succeeded or not.
     */
    private UseItAgainDialog useProp(int prid) throws Exception {
        UseItAgainDialog dialog = new UseItAgainDialog("room9", prid, 3);
        dialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            public void onDialogPositiveClick(DialogFragment d, Object data) { heard.add(data); }
            public void onDialogNegativeClick(DialogFragment d, Object data) { }
            public void onDismiss(DialogFragment d, Object data) { }
        });
        show(dialog);
        dialog.requireView().findViewById(R.id.tvBtn2).performClick();
        waitFor(() -> !dialog.isAdded());
        return dialog;
    }

    @Test
    public void onlyTheUsersOwnPropIsUsedAndRecorded() throws Exception {
        // SAFETY_LIST is static and outlives a single test, so growth is measured from its current
        // size and not from zero.
        int kept = EnvironmentConfig.SAFETY_LIST.size();
        // Prop 7 is not the user's: the Backend rejects it, the listener is not called and no
        // safety entry is added.
        useProp(7);
        assertEquals("道具不存在", toast());
        assertTrue(heard.isEmpty());
        assertEquals(kept, EnvironmentConfig.SAFETY_LIST.size());

        useProp(8);
        assertEquals("sure", heard.get(0));
        // A successful use appends its entry at the old size, with choose "3" and an expiry in the
        // future.
        RoomUserInfoBean.SafetyListBean safe = EnvironmentConfig.SAFETY_LIST.get(kept);
        assertEquals("3", safe.choose);
        assertTrue(safe.expireTime > System.currentTimeMillis());
        JSONObject use = backend.data.getJSONArray("propUses").getJSONObject(0);
        assertEquals("room9", use.getString("roomId"));
        assertEquals(8, use.getIntValue("prid"));

        // Using prop 8 again is rejected like an unknown prop, and heard keeps its single entry.
        useProp(8);
        assertEquals(1, heard.size());
        assertEquals("道具不存在", toast());

        // tvBtn1 closes the dialog without calling the Backend.
        UseItAgainDialog closed = show(new UseItAgainDialog("room9", 8, 3));
        closed.requireView().findViewById(R.id.tvBtn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closed.isAdded());
    }

    @Test
    public void weChatBindDialogShowsAndCancelCloses() {
        WeChatBindDialog dialog = show(new WeChatBindDialog());
        assertTrue(dialog.getDialog().isShowing());
        dialog.requireView().findViewById(R.id.iv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
