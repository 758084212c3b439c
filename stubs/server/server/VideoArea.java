// The backend stand-in's short-video endpoints: the video list paged by page number, like (coins for a
// user's first like of a video), follow (the same "follows" state as the moments), comment, gift (not to
// oneself) and share. State: "videos" in the seed data, each with its "likers", "coined" and "comments".
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

public class VideoArea implements Backend.Area {
    static final int PAGE_SIZE = 3;
    static final int LIKE_COINS = 10;
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.handle("video/list", this::list);
        backend.handle("video/like", this::like);
        backend.handle("video/follow", this::follow);
        backend.handle("video/comment", this::comment);
        backend.handle("video/gift", this::gift);
        backend.handle("video/share", this::share);
    }

    private JSONArray videos() {
        return backend.data.getJSONArray("videos");
    }


    private static JSONArray array(JSONObject v, String key) {
        JSONArray a = v.getJSONArray(key);
        if (a == null) v.put(key, a = new JSONArray());
        return a;
    }

    private JSONObject find(Backend.Call call) throws Backend.ApiError {
        if (call.uid == 0) throw new Backend.ApiError(401, "请先登录");
        for (Object o : videos()) {
            if (((JSONObject) o).getString("id").equals(call.param("id"))) return (JSONObject) o;
        }
        throw new Backend.ApiError(404, "视频不存在");
    }

    /** A page of videos as the user sees them: follow and like marks, media on this server. */
    private Object list(Backend.Call call) {
        int from = call.intParam("page") * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, videos().size());
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject v = new JSONObject(new LinkedHashMap<>(videos().getJSONObject(i)));
            for (String key : new String[]{"likers", "coined", "comments"}) v.remove(key);
            v.put("is_follow", backend.follows(call.uid).contains(v.getIntValue("uid")));
            v.put("is_star", array(videos().getJSONObject(i), "likers").contains(call.uid));
            v.put("comment_num", String.valueOf(array(videos().getJSONObject(i), "comments").size()));
            v.put("video_path", backend.url + v.getString("video_path"));
            v.put("cover", backend.url + v.getString("cover"));
            list.add(v);
        }
        JSONObject page = new JSONObject();
        page.put("list", list);
        page.put("has_more", to < videos().size());
        return page;
    }

    private Object like(Backend.Call call) throws Backend.ApiError {
        JSONObject v = find(call);
        JSONArray likers = array(v, "likers");
        boolean like = Boolean.parseBoolean(call.param("like"));
        int coins = 0;
        if (like != likers.contains(call.uid)) {
            if (like) likers.add(call.uid);
            else likers.remove(Integer.valueOf(call.uid));
            v.put("like_num", v.getIntValue("like_num") + (like ? 1 : -1));
            if (like && !array(v, "coined").contains(call.uid)) {
                array(v, "coined").add(call.uid);
                coins = LIKE_COINS;
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("like_num", v.getIntValue("like_num"));
        answer.put("addcoin", coins);
        return answer;
    }

    private Object follow(Backend.Call call) throws Backend.ApiError {
        if (call.uid == 0) throw new Backend.ApiError(401, "请先登录");
        int auid = call.intParam("auid");
        if (auid == call.uid) throw new Backend.ApiError(400, "不能关注自己");
        if (!backend.follows(call.uid).contains(auid)) backend.follows(call.uid).add(auid);
        return new JSONObject();
    }

    private Object comment(Backend.Call call) throws Backend.ApiError {
        JSONObject v = find(call);
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty()) throw new Backend.ApiError(400, "评论不能为空");
        JSONObject comment = new JSONObject();
        comment.put("uid", call.uid);
        comment.put("content", content);
        array(v, "comments").add(comment);
        JSONObject answer = new JSONObject();
        answer.put("comment_num", array(v, "comments").size());
        return answer;
    }

    private Object gift(Backend.Call call) throws Backend.ApiError {
        JSONObject v = find(call);
        if (v.getIntValue("uid") == call.uid) throw new Backend.ApiError(400, "不能给自己送礼");
        v.put("gift_num", v.getIntValue("gift_num") + 1);
        JSONObject answer = new JSONObject();
        answer.put("gift_num", v.getIntValue("gift_num"));
        return answer;
    }

    private Object share(Backend.Call call) throws Backend.ApiError {
        JSONObject v = find(call);
        v.put("share_num", v.getIntValue("share_num") + 1);
        JSONObject answer = new JSONObject();
        answer.put("share_num", v.getIntValue("share_num"));
        return answer;
    }
}
