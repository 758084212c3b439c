// Backend stand-in, main-screen area: web config, the Maotai event, the daily sign-in, the running
// activity, the socket and emulator switches and the user's guild, over the seed's "main" object.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

public class MainArea implements Backend.Area {
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.handle("main/appConfig", call -> {
            JSONObject card = new JSONObject();
            card.put("href", backend.url + "web/" + main().getString("goldenAutumnCard"));
            JSONObject answer = new JSONObject();
            answer.put("golden_autumn_card", card);
            return answer;
        });
        backend.handle("main/maotai", call -> {
            JSONObject answer = new JSONObject();
            answer.put("isMaotaiTune", main().getBooleanValue("maotaiTune"));
            answer.put("buy", main().getJSONArray("maotaiBuyers").contains(me(call)) ? 1 : 0);
            return answer;
        });
        backend.handle("main/sign", this::sign);
        backend.handle("main/active", call -> main().getJSONObject("active"));
        backend.handle("main/socketSwitch", call -> main().getIntValue("socketSwitch"));
        backend.handle("main/emulator", call -> main().getBooleanValue("emulatorAllowed"));
        backend.handle("user/organizeType", call -> {
            JSONObject answer = new JSONObject();
            answer.put("organize_user_type", main().getJSONObject("guilds").getIntValue(String.valueOf(me(call))));
            answer.put("group_id", main().getJSONObject("guildGroups").getString(String.valueOf(me(call))));
            return answer;
        });
    }

    /** The IM server holds each guild's group: whoever the seed puts in a guild's group is a member of it there. */
    @Override
    public void seeded() {
        main().getJSONObject("guildGroups").forEach((uid, group) -> com.tencent.imsdk.v2.V2TIMManager.getInstance().addGroupMember((String) group, uid));
    }

    private JSONObject main() {
        return backend.data.getJSONObject("main");
    }

    private static int me(Backend.Call call) {
        return call.uid != 0 ? call.uid : call.intParam("uid");
    }

    /** Signs the caller in for today: the next day of their run and its reward; day 0 if already signed today. */
    private Object sign(Backend.Call call) {
        JSONObject signs = main().getJSONObject("signs");
        String key = String.valueOf(me(call));
        JSONObject last = signs.getJSONObject(key);
        String today = LocalDate.now().toString();
        JSONObject answer = new JSONObject();
        if (last != null && today.equals(last.getString("date"))) {
            answer.put("day", 0);
            return answer;
        }
        boolean running = last != null && LocalDate.now().minusDays(1).toString().equals(last.getString("date"));
        JSONArray rewards = main().getJSONArray("signRewards");
        int day = running ? last.getIntValue("day") % rewards.size() + 1 : 1;
        JSONObject record = new JSONObject();
        record.put("date", today);
        record.put("day", day);
        signs.put(key, record);
        answer.put("day", day);
        answer.put("reward", rewards.getString(day - 1));
        return answer;
    }
}
