// Stand-in for the backend's user-centre and prop endpoints: the user's profile, coins, banners and click
// statistics; SMS codes and phone binding; using a prop.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class UserArea implements Backend.Area {
    /** How long the protection of a used prop lasts. */
    static final long SAFETY_MILLIS = 10 * 60 * 1000;
    private final Random random = new Random();

    @Override
    public void register(Backend b) {
        // The profile of the logged-in user; follow counts come from "follows" (uid -> the uids it follows).
        b.handle("user/info", call -> {
            JSONObject me = user(b, call.uid);
            JSONObject info = new JSONObject();
            for (String k : new String[]{"uid", "nickname", "avatar", "sign", "cellphone"}) info.put(k, me.get(k));
            JSONObject follows = b.data.getJSONObject("follows");
            int concern = b.follows(call.uid).size(), fans = 0;
            for (Object list : follows.values()) fans += ((JSONArray) list).contains(call.uid) ? 1 : 0;
            info.put("concern", String.valueOf(concern));
            info.put("fans", String.valueOf(fans));
            JSONObject medal = new JSONObject();
            String img = b.data.getJSONObject("medals").getString(String.valueOf(call.uid));
            medal.put("img", img == null ? "" : b.url + img);
            info.put("medals", medal);
            return info;
        });
        b.handle("user/coin", call -> {
            user(b, call.uid);
            JSONObject coin = new JSONObject();
            coin.put("coin_remain", b.data.getJSONObject("coins").getLongValue(String.valueOf(call.uid)));
            return coin;
        });
        // The banners of the me page: the same carousel as the live home's.
        b.handle("user/banner", call -> list(b, "banners"));
        // Counts clicks per page type and entry key in "statistics".
        b.handle("user/statistics", call -> {
            String key = call.param("type") + "/" + call.param("key");
            if (!b.data.containsKey("statistics")) b.data.put("statistics", new JSONObject());
            JSONObject stats = b.data.getJSONObject("statistics");
            stats.put(key, stats.getIntValue(key) + 1);
            return true;
        });
        // The SMS outbox: phone -> the last code sent to it.
        b.handle("user/sendSms", call -> {
            String phone = call.param("phone");
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) throw new Backend.ApiError(400, "手机号码格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            outbox(b).put(phone, code);
            return true;
        });
        b.handle("user/bindPhone", call -> {
            JSONObject me = user(b, call.uid);
            String phone = call.param("phone");
            String code = call.param("code");
            if (code == null || code.isEmpty() || !code.equals(outbox(b).getString(phone))) {
                throw new Backend.ApiError(400, "验证码错误");
            }
            for (Object u : b.data.getJSONArray("users")) {
                if (u != me && phone.equals(((JSONObject) u).getString("cellphone"))) throw new Backend.ApiError(400, "该手机号已被绑定");
            }
            outbox(b).remove(phone);
            me.put("cellphone", phone);
            return true;
        });
        // Uses one of the user's props in a room; each use is recorded in "propUses".
        b.handle("gift/useprop", call -> {
            if (call.uid == 0 || call.intParam("uid") != call.uid) throw new Backend.ApiError(401, "请先登录");
            int prid = call.intParam("prid");
            JSONObject prop = null;
            for (Object p : list(b, "props")) {
                JSONObject o = (JSONObject) p;
                if (o.getIntValue("uid") == call.uid && o.getIntValue("prid") == prid && o.getIntValue("count") > 0) prop = o;
            }
            if (prop == null) throw new Backend.ApiError(400, "道具不存在");
            prop.put("count", prop.getIntValue("count") - 1);
            long expire = System.currentTimeMillis() + SAFETY_MILLIS;
            JSONObject use = new JSONObject();
            use.put("uid", call.uid);
            use.put("roomId", call.param("roomId"));
            use.put("prid", prid);
            use.put("chooseId", call.param("chooseId"));
            use.put("safty_expire_time", expire);
            list(b, "propUses").add(use);
            return use;
        });
    }

    /** The logged-in user's record; 401 without a session. */
    static JSONObject user(Backend b, int uid) throws Backend.ApiError {
        for (Object u : b.data.getJSONArray("users")) {
            if (uid != 0 && ((JSONObject) u).getIntValue("uid") == uid) return (JSONObject) u;
        }
        throw new Backend.ApiError(401, "请先登录");
    }

    static JSONArray list(Backend b, String name) {
        if (!b.data.containsKey(name)) b.data.put(name, new JSONArray());
        return b.data.getJSONArray(name);
    }

    static JSONObject outbox(Backend b) {
        if (!b.data.containsKey("sms")) b.data.put("sms", new JSONObject());
        return b.data.getJSONObject("sms");
    }
}
