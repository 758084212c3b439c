// Backend stand-in, messages tab and fan-group area: the newest official message, member application and
// moment notice of a user with its unread count, marking them all read, a user's fan-group goals for an
// anchor, and the claim of a finished goal's reward.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ChatArea implements Backend.Area {
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.handle("message/latest", call -> {
            JSONObject latest = new JSONObject();
            latest.put("content", "");
            latest.put("time", 0L);
            int unread = 0;
            for (JSONObject notice : list("notices", call.intParam("uid"))) {
                if (!notice.getString("type").equals(call.param("type"))) continue;
                if (!notice.getBooleanValue("read")) unread++;
                if (notice.getLongValue("time") >= latest.getLongValue("time")) {
                    latest.put("content", notice.getString("content"));
                    latest.put("time", notice.getLongValue("time"));
                }
            }
            latest.put("unread", unread);
            return latest;
        });
        backend.handle("message/readAll", call -> {
            int count = 0;
            for (JSONObject notice : list("notices", call.intParam("uid"))) {
                if (!notice.getBooleanValue("read")) count++;
                notice.put("read", true);
            }
            JSONObject answer = new JSONObject();
            answer.put("count", count);
            return answer;
        });
        backend.handle("fangroup/goals", call -> {
            JSONArray goals = new JSONArray();
            for (JSONObject goal : list("goals", call.intParam("uid"))) {
                if (goal.getIntValue("auid") == call.intParam("auid")) goals.add(goal);
            }
            return goals;
        });
        backend.handle("fangroup/claim", call -> {
            for (JSONObject goal : list("goals", call.intParam("uid"))) {
                if (goal.getIntValue("auid") != call.intParam("auid") || goal.getIntValue("id") != call.intParam("task_id")) continue;
                if (goal.getIntValue("status") != 2) throw new Backend.ApiError(400, "任务还没有完成");
                goal.put("status", 3);
                JSONObject answer = new JSONObject();
                answer.put("task_id", String.valueOf(goal.getIntValue("id")));
                answer.put("desctxt", "领取成功，亲密度+" + goal.getIntValue("intimacy"));
                return answer;
            }
            throw new Backend.ApiError(404, "没有这个任务");
        });
    }

    /** The rows of a seed list that belong to the user. */
    private java.util.List<JSONObject> list(String name, int uid) {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (Object o : backend.data.getJSONArray(name)) {
            if (((JSONObject) o).getIntValue("uid") == uid) rows.add((JSONObject) o);
        }
        return rows;
    }
}
