/*
 * Checks NetworkManager against a local Backend whose test/whoami handler echoes the caller's uid
 * or fails with 401 when no one is logged in. The single test goes through logged-out, logged-in,
 * an unknown path and logged-out again, and await polls the main looper until a value or error
 * arrives.
 */
package com.future.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.basebean.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.renovace2.RenovaceException;
import com.quararen.ut.AppCache;

import io.reactivex.Observable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        backend.handle("test/whoami", call -> {
            // A uid of 0 marks a call with no session, which the handler refuses.
            if (call.uid == 0) throw new Backend.ApiError(401, "not logged in");
            return Collections.singletonMap("uid", call.uid);
        });
    }

    /** Waits on the main looper for the first result or error of a call. */
    private static Object await(Observable<?> call) throws InterruptedException {
        Object[] result = new Object[1];
        call.subscribe(v -> result[0] = v, e -> result[0] = e);
        // Stops at the first value or error, and after 500 rounds of 10 ms it returns null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void sessionTokenOfTheStoredLoginIsSentAndErrorsCarryTheServerCode() throws Exception {
        NetworkManager net = NetworkManager.getInstance();
        UserInfoManager.logout();
        Object denied = await(net.post("test/whoami", Collections.emptyMap(), LoginModel.class));
        // A failed call arrives as a RenovaceException carrying the server's code and message.
        assertEquals(401, ((RenovaceException) denied).getCode());
        assertEquals("not logged in", ((RenovaceException) denied).getMessage());

        LoginModel login = new LoginModel();
        login.setUid(1001);
        login.setToken(backend.newSession(1001));
        EnvironmentConfig.onLogin(login);
        // Clearing the cached loginModel makes init read back the login that onLogin stored.
        UserInfoManager.loginModel = null;
        UserInfoManager.init();
        assertEquals(1001, UserInfoManager.getUserId());
        Object me = await(net.post("test/whoami", Collections.emptyMap(), LoginModel.class));
        // The uid the server echoes fills LoginModel's uid, so a match shows the session token
        // identified user 1001.
        assertEquals(1001, ((LoginModel) me).getUid());

        Object missing = await(net.post("no/such", Collections.emptyMap(), LoginModel.class));
        // An unregistered path gives 404 through the same exception type.
        assertEquals(404, ((RenovaceException) missing).getCode());

        EnvironmentConfig.onLogout(0);
        UserInfoManager.init();
        // After onLogout and init there is no user info, and the id falls back to 0.
        assertNull(UserInfoManager.getUserInfo());
        assertTrue(UserInfoManager.getUserId() == 0);
    }
}
