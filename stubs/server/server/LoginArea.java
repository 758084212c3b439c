// Backend stand-in, start and login area: named switches, boot image, splash-ad config, latest version,
// and every login (password, guest, auto-login with the session token, third-party, one-key); a login
// answers the prompts of the user's record (youth mode, invite, lucky draw, new anchor, gift shell).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class LoginArea implements Backend.Area {
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.handle("config/switch", call -> {
            JSONObject answer = new JSONObject();
            answer.put("switchs", backend.data.getJSONObject("switches").getBooleanValue(call.param("name")));
            answer.put("update_time", backend.data.getJSONObject("switchTimes").getString(call.param("name")));
            return answer;
        });
        backend.handle("config/bootImg", call -> backend.data.getJSONObject("bootImg"));
        backend.handle("config/showAdConf", call -> backend.data.getJSONObject("showAdConf"));
        backend.handle("config/version", call -> backend.data.getJSONObject("version"));
        backend.handle("login/login", call -> {
            String account = call.param("phone");
            JSONObject user = find("phone", account);
            if (user == null) user = find("uid", account);
            if (user == null || !user.getString("password").equals(call.param("password"))) {
                throw new Backend.ApiError(500, "用户名或密码错误");
            }
            return session(user, false);
        });
        backend.handle("login/autoLogin", call -> {
            if (call.uid == 0 || call.uid != call.intParam("uid")) throw new Backend.ApiError(401, "登录已过期，请重新登录");
            return session(find("uid", String.valueOf(call.uid)), false);
        });
        backend.handle("login/tourist", call -> {
            if (!backend.data.getJSONObject("switches").getBooleanValue("touristlogin")) {
                throw new Backend.ApiError(403, "游客登录已关闭");
            }
            return findOrCreate("device", call.param("deviceId"), "游客");
        });
        backend.handle("login/openClient", call -> {
            String openId = call.param("openId");
            if (openId == null || openId.isEmpty()) throw new Backend.ApiError(400, "授权失败");
            return findOrCreate(call.param("platform") + "Id", openId, call.param("nickname"));
        });
        backend.handle("login/oneKey", call -> {
            // The carrier's token stand-in is "phone:<number>".
            String token = call.param("accessToken");
            if (token == null || !token.startsWith("phone:")) throw new Backend.ApiError(400, "一键登录失败");
            return findOrCreate("phone", token.substring(6), "用户");
        });
    }

    private JSONObject find(String key, String value) {
        for (Object o : backend.data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (value != null && value.equals(user.getString(key))) return user;
        }
        return null;
    }

    /** The user whose [key] is [value]; a new one named [name] if there is none. */
    private JSONObject findOrCreate(String key, String value, String name) {
        JSONObject user = find(key, value);
        if (user != null) return session(user, false);
        JSONArray users = backend.data.getJSONArray("users");
        int uid = 1000;
        for (Object o : users) uid = Math.max(uid, ((JSONObject) o).getIntValue("uid"));
        user = new JSONObject();
        user.put("uid", uid + 1);
        user.put(key, value);
        user.put("nickname", (name == null ? "用户" : name) + (uid + 1));
        users.add(user);
        return session(user, true);
    }

    private JSONObject session(JSONObject user, boolean created) {
        JSONObject info = new JSONObject();
        info.putAll(user);
        info.remove("password");
        JSONObject model = new JSONObject();
        model.put("uid", user.getIntValue("uid"));
        model.put("token", backend.newSession(user.getIntValue("uid")));
        model.put("shareAnchorUid", user.getString("shareAnchorUid"));
        model.put("newX", created);
        model.put("usersig", UUID.randomUUID().toString());
        for (String prompt : new String[] {"openAdolescent", "newAnchorTJ", "isluckydraw", "room_show_newshell", "jyInviteInfo"}) {
            model.put(prompt, info.remove(prompt));
        }
        model.put("userinfo", info);
        return model;
    }
}
