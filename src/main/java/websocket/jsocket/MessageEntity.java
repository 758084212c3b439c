/*
 * Builds the JSON text of one command sent over the socket, with the command name under order and
 * its parameters under params. The manager creates one per call, fills a ParamEntity and sends the
 * result of toString.
 */
package websocket.jsocket;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity {

    public MessageEntity(String order) {
        this.order = order;
    }

    /**
     * Command name, such as join or buyGrab, written under the order key.
     */
    private String order;

    /**
     * Must be set before toString; each command method in JWebSocketSocketManager sets it.
     */
    private ParamEntity params;

    public ParamEntity getParams() {
        return params;
    }

    public void setParams(ParamEntity params) {
        this.params = params;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order", order);
            JSONObject paraObject = new JSONObject();
            // A failure inside this block keeps the keys added so far and still attaches the
            // partial params object.
            try {
                paraObject.put("auid", params.auid);
                paraObject.put("grabid", params.grabId);
                paraObject.put("num", params.num);
                paraObject.put("v", params.version);
                paraObject.put("apiv", params.version);
                paraObject.put("order_num", params.orderNum);
                paraObject.put("ext", params.ext);
                paraObject.put("uid", params.uid);
                paraObject.put("camp", params.camp);
                paraObject.put("tag", params.tag);
                paraObject.put("send_auids", params.sendAuids);
                paraObject.put("room_uid", params.roomUid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject.put("params", paraObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * Every parameter is a String, so a count such as num 3 is sent as the JSON string "3", not a
     * number.
     */
    static class ParamEntity {
        private String auid;
        private String grabId;
        private String num;
        private String version;
        private String orderNum;
        private String ext;
        private String uid;
        private String sendAuids;
        private String roomUid;
        private String camp;
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getRoomUid() {
            return roomUid;
        }

        public void setRoomUid(String roomUid) {
            this.roomUid = roomUid;
        }

        public String getCamp() {
            return camp;
        }

        public void setCamp(String camp) {
            this.camp = camp;
        }

        public String getSendAuids() {
            return sendAuids;
        }

        public void setSendAuids(String sendAuids) {
            this.sendAuids = sendAuids;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAuid() {
            return auid;
        }

        public void setAuid(String auid) {
            this.auid = auid;
        }

        public String getGrabId() {
            return grabId;
        }

        public void setGrabId(String grabId) {
            this.grabId = grabId;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    }
}
