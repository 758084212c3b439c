/*
 * Singleton entry point that starts the IM layer and keeps per-room message-muting flags. init
 * registers MessageReceiver's default parsers before starting IMManagerUser with a V2MessageTool.
 * initAfterLogin delays that until the self-profile fetch returns. Login, profile fetch, group
 * join and callback registration are passed on to IMManagerUser and IMMiddleInterface. Callback
 * results from the profile fetch and group join are ignored. Mute state lives in an in-memory map
 * backed by one shared preference.
 */
package com.galmeto.im;

import android.content.Context;

import com.example.libv2im.V2MessageTool;
import com.im.libim.IMManagerUser;
import com.im.libim.IMMiddleInterface;
import com.im.libim.iminterface.IMTIMCallBack;
import com.quararen.ut.SpUtil;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public class IMManager{

    private static IMManager instance = new IMManager();
    private String tag = IMManager.class.getSimpleName();

    private IMManager() {

    }

    public static IMManager getInstance() {
        return instance;
    }

    /**
     * Parsers are registered first, so messages parsed after IMManagerUser starts find a parser
     * set. defaultParser is one shared instance, so a repeated init keeps a single copy of it.
     */
    public void init(Context context) {
        MessageReceiver.getInstance().registerDefaultParsers();
        IMManagerUser.Companion.init(new V2MessageTool(), context);
    }


    public void registerCallBack(IMTIMCallBack callback,boolean isWriteCache) {
       IMMiddleInterface.Companion.registerCallBack(callback, isWriteCache);
    }


    //存储直播间屏蔽的群聊消息
    private static Map<String, Boolean > disturbMap = new HashMap<>();


    public void login(String imUserId, String userSign) {
        IMManagerUser.Companion.getImService().login(imUserId, userSign);
    }

    /**
     * Does nothing when no IM service exists yet, and the success flag is discarded.
     */
    public void fetchSelfProfile() {
        if (IMManagerUser.Companion.getImService() != null) {
            IMManagerUser.Companion.getImService().fetchSelfProfile(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean success) {
                    return null;
                }
            });
        }
    }

    /**
     * A value set for this room during the session wins. Otherwise the saved shared preference is
     * used, defaulting to false. Stored values come from primitive booleans, so the unboxing
     * cannot meet null.
     */
    public static boolean isMsgDisturb(String chatRoomId) {
        // 没有单独记录时使用本地保存的值
        if(disturbMap.containsKey(chatRoomId)){
            return disturbMap.get(chatRoomId);
        }else {
            return  SpUtil.getInstance("config:guild").getBoolean("msg_disturb", false);
        }
    }

    /**
     * Joins the group and ignores the outcome.
     */
    public static void loadGroupInfo(String chatRoomId) {
        IMManagerUser.Companion.getImService().joinGroup(chatRoomId, new Function3<Boolean, Integer, String, Unit>() {
            @Override
            public Unit invoke(Boolean isSuccess, Integer code, String message) {
                return null;
            }
        });
    }

    /**
     * The preference key is shared by all rooms, so it holds the last value set for any room.
     * After setMsgDisturb(A, true), a room B with no map entry also reads true.
     */
    public static void setMsgDisturb(String chatRoomId, boolean msg_disturb) {
        disturbMap.put(chatRoomId, msg_disturb);
        SpUtil.getInstance("config:guild").putBoolean("msg_disturb", msg_disturb);
    }

    /**
     * 获取自己的资料后执行初始化
     */
    public void initAfterLogin(final Context context) {
        // init runs whatever success reports, so parsers are registered even when the profile
        // fetch fails.
        IMManagerUser.Companion.getImService().fetchSelfProfile(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean success) {
                IMManager.getInstance().init(context);
                return null;
            }
        });
    }
}
