// The backend stand-in's moments endpoints: lists by type paged by last id ("-1" after the last page),
// recommended users, views, like, follow and delete. State: "moments" with each one's "likers",
// "follows" (uid -> followed uids) and, when the seed has them, the live "rooms" that set on_live.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class MomentArea implements Backend.Area {
    static final int PAGE_SIZE = 10;
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.handle("moment/list", this::list);
        backend.handle("moment/recommendUsers", this::recommendUsers);
        backend.handle("moment/exposure", this::exposure);
        backend.handle("moment/like", this::like);
        backend.handle("moment/follow", this::follow);
        backend.handle("moment/delete", this::delete);
    }

    private JSONArray moments() {
        return backend.data.getJSONArray("moments");
    }


    private JSONObject find(String id) throws Backend.ApiError {
        for (Object o : moments()) {
            if (((JSONObject) o).getString("authid").equals(id)) return (JSONObject) o;
        }
        throw new Backend.ApiError(404, "动态不存在");
    }

    private static void needLogin(Backend.Call call) throws Backend.ApiError {
        if (call.uid == 0) throw new Backend.ApiError(401, "请先登录");
    }

    /** Moments under review or refused show only to their author. */
    private Object list(Backend.Call call) {
        String type = call.param("type") == null ? "" : call.param("type");
        List<String> followed = backend.follows(call.uid).stream().map(String::valueOf).collect(Collectors.toList());
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : moments()) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("status") != 2 && !m.getString("uid").equals(String.valueOf(call.uid))) continue;
            boolean in;
            switch (type) {
                case "hot": case "new": in = true; break;
                case "follow": in = followed.contains(m.getString("uid")); break;
                case "0": in = m.getBooleanValue("top"); break;
                default: in = Arrays.asList(m.getString("topic_id").split(",")).contains(type);
            }
            if (in) rows.add(m);
        }
        Comparator<JSONObject> order = "hot".equals(type)
                ? Comparator.comparingInt((JSONObject m) -> Integer.parseInt(m.getString("heat_num"))).reversed()
                : Comparator.comparingLong((JSONObject m) -> Long.parseLong(m.getString("init_time"))).reversed();
        rows.sort(order.thenComparing(m -> m.getString("authid")));
        int from = 0;
        String lastId = call.param("last_id");
        for (int i = 0; lastId != null && !lastId.isEmpty() && i < rows.size(); i++) {
            if (rows.get(i).getString("authid").equals(lastId)) from = i + 1;
        }
        int to = Math.min(from + PAGE_SIZE, rows.size());
        JSONArray list = new JSONArray();
        for (JSONObject m : rows.subList(from, to)) list.add(view(m, call.uid, followed));
        JSONObject page = new JSONObject();
        page.put("is_fake", backend.data.getBooleanValue("fake"));
        page.put("list", list);
        page.put("last_id", to < rows.size() ? rows.get(to - 1).getString("authid") : "-1");
        return page;
    }

    /** The moment as the user sees it: like and follow marks, media on this server. */
    private JSONObject view(JSONObject m, int uid, List<String> followed) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(m));
        v.remove("likers");
        for (String key : new String[]{"topic_name", "topic_id", "size", "video_path", "address", "mine_type"}) {
            v.putIfAbsent(key, "mine_type".equals(key) ? "0" : "");
        }
        JSONArray likers = m.getJSONArray("likers");
        v.put("is_like", likers != null && likers.contains(uid));
        v.put("isfollow", followed.contains(m.getString("uid")));
        JSONArray rooms = backend.data.getJSONArray("rooms");
        if (rooms != null) v.put("on_live", rooms.stream().map(JSONObject.class::cast)
                .anyMatch(r -> r.getString("host_uid").equals(m.getString("uid")) && r.getBooleanValue("online")));
        JSONArray pics = new JSONArray();
        for (Object p : m.getJSONArray("pic_path") == null ? new JSONArray() : m.getJSONArray("pic_path")) pics.add(backend.url + p);
        v.put("pic_path", pics);
        if (!v.getString("video_path").isEmpty()) v.put("video_path", backend.url + v.getString("video_path"));
        return v;
    }

    private Object recommendUsers(Backend.Call call) {
        JSONArray followed = backend.follows(call.uid);
        JSONArray users = new JSONArray();
        for (Object o : backend.data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            int uid = u.getIntValue("uid");
            if (uid == call.uid || followed.contains(uid)) continue;
            JSONObject user = new JSONObject();
            user.put("uid", String.valueOf(uid));
            user.put("nickname", u.getString("nickname"));
            user.put("avatar", u.getString("avatar"));
            users.add(user);
        }
        return users;
    }

    /** Each id seen adds one to the moment's views. */
    private Object exposure(Backend.Call call) throws Backend.ApiError {
        for (String id : call.param("ids").split(",")) {
            JSONObject m = find(id);
            m.put("view_num", String.valueOf(m.getIntValue("view_num") + 1));
        }
        return new JSONObject();
    }

    private Object like(Backend.Call call) throws Backend.ApiError {
        needLogin(call);
        JSONObject m = find(call.param("id"));
        JSONArray likers = m.getJSONArray("likers");
        if (likers == null) m.put("likers", likers = new JSONArray());
        boolean like = Boolean.parseBoolean(call.param("like"));
        if (like != likers.contains(call.uid)) {
            if (like) likers.add(call.uid);
            else likers.remove(Integer.valueOf(call.uid));
            m.put("like_num", m.getIntValue("like_num") + (like ? 1 : -1));
        }
        JSONObject answer = new JSONObject();
        answer.put("like_num", m.getIntValue("like_num"));
        answer.put("addcoin", 0);
        return answer;
    }

    private Object follow(Backend.Call call) throws Backend.ApiError {
        needLogin(call);
        int auid = call.intParam("auid");
        if (auid == call.uid) throw new Backend.ApiError(400, "不能关注自己");
        if (!backend.follows(call.uid).contains(auid)) backend.follows(call.uid).add(auid);
        return new JSONObject();
    }

    private Object delete(Backend.Call call) throws Backend.ApiError {
        needLogin(call);
        JSONObject m = find(call.param("id"));
        if (!m.getString("uid").equals(String.valueOf(call.uid))) throw new Backend.ApiError(403, "只能删除自己的动态");
        moments().remove(m);
        return new JSONObject();
    }
}
