package com.galmeto.base.helper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.comvm.EnterRoomVm;
import com.quararen.prouter.PRouter;

import java.util.ArrayList;

/** The room to enter once the app has started, when the user came in through a share. */
public class RoomStartCheckHelper {
    /** Anchor uid of that room, or null. */
    public static String aUidToEnter;

    private final FragmentActivity activity;

    public RoomStartCheckHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void setAUidToEnterAfaterStartApp(String auid) {
        aUidToEnter = auid;
    }

    /** Enters the queued anchor's room, once. */
    public void check() {
        String auid = aUidToEnter;
        aUidToEnter = null;
        if (TextUtils.isEmpty(auid) || !TextUtils.isDigitsOnly(auid) || "0".equals(auid)) return;
        EnterRoomVm vm = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(EnterRoomVm.class);
        vm.getEntenModelLiveData().observe(activity, room -> {
            if (room == null) return;
            PRouter.INSTANCE.route(activity, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", room.getLiveModel())
                    .withSerializable("entenModel", room.getEntenModel())
                    .withSerializable("ROOM_LIST", new ArrayList<>()), null);
        });
        vm.startEnterRoom(Integer.parseInt(auid));
    }
}
