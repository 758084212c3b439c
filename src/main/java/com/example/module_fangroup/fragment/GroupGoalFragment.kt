/*
 * Shows a list of group goals for the auid passed through newInstance that cannot be refreshed by
 * gesture, and turns taps on each row's action button into a charge, dismiss or claim action. The
 * base list fragment pulls data through pageLoader, which asks the view model for goals.
 * observeData then fills goals, switches between the empty and list views and reports the state of
 * goal 1 through resultCallback. A claim goes through handleDialogResult to the view model, and
 * the claim result is matched against taskId to choose the callback code. Owners set
 * resultCallback and pendingUid before the user taps a row, and may call refreshGoals to reload.
 */
package com.example.module_fangroup.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.GroupGoalBean
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.GroupGoalAdapter
import com.example.module_fangroup.dialog.GoToChargeDialog
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.module_fangroup.dialog.ToastDialog
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.lazyVm
import com.quararen.ut.ViewUtil
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GroupGoalFragment :
    BaseRecycleViewFragment<GroupGoalBean>() {

    companion object {
        /**
         * Stores auid in the arguments bundle so that onCreate can read it back, including after
         * the fragment is recreated.
         */
        fun newInstance(auid: String): GroupGoalFragment {
            val fragment = GroupGoalFragment()
            val args = Bundle().apply {
                putString("auid", auid)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives (code, value) pairs: (0, -1) or (0, -2) after a goal list arrives, depending on
     * whether goal 1 has status 3; (1, id) after a status-1 tap; and (0, -1) or (2, -1) after a
     * claim result.
     */
    var resultCallback: ((Int, Int) -> Unit)? = null
    /**
     * Set only when a status-2 row whose id is 1 is tapped, and reset to -1 when the matching
     * claim result arrives; -1 means no claim is awaited.
     */
    private var taskId: Int = -1

    /**
     * Passed to the charge dialog each time a status-0 row is tapped, so it must be set before
     * that tap.
     */
    var pendingUid: String = ""
    private var auid: String = ""
    /**
     * Cleared and refilled on every goals emission; it stays empty when the emission is null.
     */
    var goals: ArrayList<GroupGoalBean> = arrayListOf()

    private val viewModel: FanViewModel by lazyVm()

    private val adapter by lazy {
        GroupGoalAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tv_single){
                    val bean = adapter.data[position] as GroupGoalBean
                    // Status-2 rows get visual feedback before the claim is sent. The badge floats
                    // up 28dp while fading out over 1000 ms, and the button is disabled and
                    // relabelled so it cannot be tapped again.
                    if (bean.status == 2) {
                        if (bean.id.apply { 1 } == 1) {
                            taskId = bean.id
                        }
                        val vh = recyclerView()
                            .findViewHolderForAdapterPosition(position)!!
                        vh.itemView.findViewById<TextView>(R.id.img_intimacy).visibility = View.VISIBLE
                        vh.itemView.findViewById<TextView>(R.id.img_intimacy).animate()
                            .translationY(-ViewUtil.dp2px(28f).toFloat())
                            .alpha(0f)
                            .setDuration(1000)

                        vh.itemView.findViewById<TextView>(R.id.tv_single).isEnabled = false
                        vh.itemView.findViewById<TextView>(R.id.tv_single)
                            .setBackgroundResource(R.drawable.shape_d8d8d8_r19)
                        vh.itemView.findViewById<TextView>(R.id.tv_single).text = "完成"
                        vh.itemView.findViewById<TextView>(R.id.tv_single).setTextColor(Color.WHITE)
                    }
                    // Runs for every status and passes bean.id both as the row id and as the task
                    // to claim.
                    handleDialogResult(
                        bean.id,
                        bean.status,
                        bean.id
                    )
                }
            }
        }
    }

    private val chargeDialog by lazy {
        GoToChargeDialog().apply {
            setMDefaultListener(gotoChargeListener())
        }
    }
    private fun gotoChargeListener(): BasePNdialogFragment.BasePNdialogListener {
        return object : BasePNdialogFragment.BasePNdialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                dialog.dismiss()
            }

            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                dialog.dismiss()
            }
        }
    }

    val toastDialog  by lazy {
        ToastDialog()

    }

    private val layoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    // Loads the goal list of the current user for this anchor
    private val onFetchListener: (Int) -> Unit = {
        viewModel.loadGoals(UserInfoManager.getUserInfo()!!.uid, auid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            auid = it.getString("auid").toString()
        }
    }

    private fun handleDialogResult(id: Int, status: Int, taskId: Int) {
        when (status) {
            0 -> {
                chargeDialog.setUid(pendingUid)
                // Returns early when a dialog with this tag is already attached, so repeated taps
                // do not stack a second charge dialog.
                if (childFragmentManager.findFragmentByTag("sureOutt") != null || chargeDialog.isAdded()) {
                    return
                }
                chargeDialog.show(childFragmentManager, "sureOutt")
            }

            1 -> {
                (parentFragment as RealLoveDialog).dismiss()
                if (id == 3){
                    // The toast is shown on the activity's manager rather than this fragment's, so
                    // it is not hosted under the dialog that was just dismissed. A duplicate
                    // returns early, which also skips the callback below.
                    if (requireActivity().supportFragmentManager.findFragmentByTag("toastDialog") != null || toastDialog.isAdded()) {
                        return
                    }
                    toastDialog.show(requireActivity().supportFragmentManager, "toastDialog")
                    toastDialog.autoDismiss()
                }
                resultCallback?.invoke(1, id)
            }

            2 -> {
                // auid must be numeric here, because toInt throws on any other text; for example,
                // auid "1024" becomes 1024.
                viewModel.claimGoal(
                    UserInfoManager.getUserId(),
                    auid.toInt(),
                    taskId
                )
            }
        }
    }


    override fun initView() {
        super.initView()
        // Both gestures are off, so data arrives only when pageLoader is invoked, as refreshGoals
        // does.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableLoadMore(false)
    }

    override fun listAdapter(): BaseQuickAdapter<GroupGoalBean, BaseViewHolder> {
        return adapter
    }

    override fun listLayoutManager(): RecyclerView.LayoutManager {
        return layoutManager
    }

    override fun pageLoader(): (Int) -> Unit {
        return onFetchListener
    }

    override fun layoutId(): Int {
        return R.layout.fragment_goal
    }

    override fun observeData() {
        viewModel.goals().observe(this) {
            goals.clear()
            if (it != null) {
                goals.addAll(it)
                // The empty view appears only when both the new list and the adapter's current
                // data are empty. A non-null empty list that arrives while rows are still shown
                // keeps the list view.
                if (goals.isEmpty() && adapter.data.size == 0) {
                    showEmpty()
                } else {
                    showList()
                }
                // Only the first goal with id 1 is reported: status 3 gives (0, -1) and any other
                // status gives (0, -2). A list without id 1 reports nothing.
                for (goal in goals) {
                    if (goal.id == 1) {
                        if (goal.status == 3) {
                            resultCallback?.invoke(0, -1)
                        } else {
                            resultCallback?.invoke(0, -2)
                        }
                        break
                    }
                }
                pageHelper().showPage(goals, true)
            } else {
                showEmpty()
                pageHelper().showPage(goals, true)
            }
            adapter.setEnableLoadMore(false)
        }
        viewModel.claimResult().observe(this) {
            // task_id is a string, so taskId is compared as text. For example, tapping a status-2
            // row with id 1 sets taskId to 1, and a result with task_id "1" then resets it and
            // reports (0, -1). A result for task "4" after tapping row 4 compares against "-1" and
            // reports (2, -1).
            if (it.task_id == taskId.toString()) {
                taskId = -1
                resultCallback?.invoke(0, -1)
            } else {
                resultCallback?.invoke(2, -1)
            }
            Toast.makeText(requireContext(), it.desctxt, Toast.LENGTH_SHORT).show()
        }
    }

    fun refreshGoals() {
        // onFetchListener ignores the page argument, so passing 0 simply triggers a full reload.
        pageLoader().invoke(0)
    }
}
