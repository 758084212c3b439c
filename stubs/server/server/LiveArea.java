// Backend stand-in, live area: room lists (hot, new, followed, nearby), banners, user search, follow, entering a
// room, and the recharge state, over the seed's "rooms", "follows", "recharged" and "banners".
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class LiveArea implements Backend.Area {
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.handle("live/list", this::list);
        backend.handle("live/nearby", call -> {
            JSONObject near = new JSONObject();
            near.put("online_list", rooms(room -> room.getBooleanValue("online") && room.getBooleanValue("nearby")));
            return near;
        });
        backend.handle("live/banners", call -> backend.data.getJSONArray("banners"));
        backend.handle("live/isRecharge", call -> {
            JSONObject state = new JSONObject();
            state.put("isRecharge", backend.data.getJSONArray("recharged").contains(me(call)));
            return state;
        });
        backend.handle("live/search", this::search);
        backend.handle("live/follow", this::follow);
        backend.handle("live/enter", this::enter);
    }

    /** The caller: the session's user, else the uid the app sends. */
    private static int me(Backend.Call call) {
        return call.uid != 0 ? call.uid : call.intParam("uid");
    }


    private Object list(Backend.Call call) throws Backend.ApiError {
        switch (String.valueOf(call.param("type"))) {
            case "rm":
                List<JSONObject> hot = rooms(room -> room.getBooleanValue("online"));
                hot.sort(Comparator.comparingInt((JSONObject live) -> -backend.data.getJSONArray("rooms").getJSONObject(live.getIntValue("order_num")).getIntValue("hot")));
                return hot;
            case "xr":
                return rooms(room -> room.getBooleanValue("online") && room.getBooleanValue("isNew"));
            case "gz":
                JSONArray followed = backend.follows(me(call));
                List<JSONObject> rooms = rooms(room -> followed.contains(room.getIntValue("host_uid")));
                rooms.sort(Comparator.comparingInt(room -> followed.indexOf(room.getJSONObject("host").getIntValue("uid"))));
                return rooms;
            default:
                throw new Backend.ApiError(400, "unknown list type " + call.param("type"));
        }
    }

    /** The matching seed rooms as the app's LiveModel. */
    private List<JSONObject> rooms(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rooms = backend.data.getJSONArray("rooms");
        for (int i = 0; i < rooms.size(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (!filter.test(room)) continue;
            JSONObject host = new JSONObject();
            host.put("uid", room.getString("host_uid"));
            host.put("nickname", room.getString("nickname"));
            JSONObject live = new JSONObject();
            live.put("host", host);
            live.put("avRoomId", room.getString("avRoomId"));
            live.put("title", room.getString("title"));
            live.put("online_live", room.getBooleanValue("online") ? "1" : "0");
            live.put("order_num", i);
            out.add(live);
        }
        return out;
    }

    /** Every user and anchor by uid: its nickname. */
    private Map<Integer, String> people() {
        Map<Integer, String> people = new LinkedHashMap<>();
        JSONArray users = backend.data.getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            people.put(users.getJSONObject(i).getIntValue("uid"), users.getJSONObject(i).getString("nickname"));
        }
        JSONArray rooms = backend.data.getJSONArray("rooms");
        for (int i = 0; i < rooms.size(); i++) {
            people.put(rooms.getJSONObject(i).getIntValue("host_uid"), rooms.getJSONObject(i).getString("nickname"));
        }
        return people;
    }

    private static JSONObject person(int uid, String nickname, boolean followed) {
        JSONObject found = new JSONObject();
        found.put("uid", String.valueOf(uid));
        found.put("nickname", nickname);
        found.put("isFollow", followed);
        return found;
    }

    /** Users whose nickname holds the keyword (any case) or whose uid is the keyword. */
    private Object search(Backend.Call call) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim().toLowerCase();
        int me = me(call);
        List<JSONObject> found = new ArrayList<>();
        if (keyword.isEmpty()) return found;
        for (Map.Entry<Integer, String> p : people().entrySet()) {
            if (p.getKey() != me && (p.getKey().toString().equals(keyword) || p.getValue().toLowerCase().contains(keyword))) {
                found.add(person(p.getKey(), p.getValue(), backend.follows(me).contains(p.getKey())));
            }
        }
        return found;
    }

    private Object follow(Backend.Call call) throws Backend.ApiError {
        int me = me(call);
        int target = call.intParam("followUid");
        String nickname = people().get(target);
        if (me == 0) throw new Backend.ApiError(401, "请先登录");
        if (nickname == null || target == me) throw new Backend.ApiError(404, "用户不存在");
        if (!backend.follows(me).contains(target)) backend.follows(me).add(target);
        return person(target, nickname, true);
    }

    /** The anchor's room, when it is live (and is the room asked for, if one is named). */
    private Object enter(Backend.Call call) throws Backend.ApiError {
        String roomId = call.param("avRoomId");
        JSONArray rooms = backend.data.getJSONArray("rooms");
        for (int i = 0; i < rooms.size(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (room.getString("host_uid").equals(call.param("hostUid")) && room.getBooleanValue("online")
                    && (roomId == null || roomId.isEmpty() || roomId.equals(room.getString("avRoomId")))) {
                JSONObject entered = new JSONObject();
                entered.put("avRoomId", room.getString("avRoomId"));
                entered.put("host_uid", room.getString("host_uid"));
                entered.put("nickname", room.getString("nickname"));
                entered.put("title", room.getString("title"));
                return entered;
            }
        }
        throw new Backend.ApiError(404, "直播间不存在或未开播");
    }
}
