/*
 * A centred, non-cancelable confirmation dialog that uses a prop in a room. The first button only
 * dismisses. The second calls GiftReposity.useprop with the current user id and the constructor
 * values. On success it notifies the default listener, adds a safety entry carrying the returned
 * expiry time to EnvironmentConfig.SAFETY_LIST, and dismisses. On error it dismisses and shows the
 * error message as a toast.
 */
package com.galmeto.base.dialog

import android.widget.TextView

import com.example.basebean.bean.RoomUserInfoBean
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity

class UseItAgainDialog(
    var roomId: String,
    var prid: Int,
    var chooseId: Int
) : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_useitagain

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
            // The button is disabled before the request so that a second tap cannot send the
            // request again. Both outcomes dismiss the dialog, so the button is never enabled
            // again.
            it.isEnabled = false
            ReposityManager.get()
                .getRepo(GiftReposity::class.java)
                .useprop(UserInfoManager.userId,roomId, prid, chooseId.toString())
                .subscribe({
                    // The listener is told "sure" before the safety list changes, and the dialog
                    // closes afterwards.
                    mDefaultListener?.onDialogPositiveClick(dialog = this, data = "sure")

                    // The new entry records chooseId as a string, notWin as 0, and the expiry time
                    // from the response.
                    var safetyLis = RoomUserInfoBean.SafetyListBean()
                    safetyLis.choose = chooseId.toString()
                    safetyLis.notWin = 0
                    safetyLis.expireTime = it.safty_expire_time

                    // The entry is added only when the shared list exists. If it is null, the
                    // entry is dropped.
                    if (EnvironmentConfig.SAFETY_LIST != null) {
                        EnvironmentConfig.SAFETY_LIST.add(safetyLis)
                    }

                    dismiss()
                },{
                    dismiss()
                    ToastUtil.show(AppCache.getContext(),it.message)
                })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
