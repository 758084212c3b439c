package com.example.module_fangroup.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.GroupGoalBean
import com.example.module_fangroup.R

/** Goal rows: title, the status button tv_single (a child click) and the hidden "+intimacy" badge. */
class GroupGoalAdapter : BaseQuickAdapter<GroupGoalBean, BaseViewHolder>(R.layout.item_group_goal) {

    override fun convert(helper: BaseViewHolder, item: GroupGoalBean) {
        helper.setText(R.id.tv_goal_title, item.title)
            .setText(R.id.img_intimacy, "+" + item.intimacy)
            .setText(R.id.tv_single, arrayOf("去充值", "去完成", "领取", "完成")[item.status])
            .addOnClickListener(R.id.tv_single)
        helper.getView<View>(R.id.img_intimacy).apply {
            visibility = View.INVISIBLE
            translationY = 0f
            alpha = 1f
        }
        helper.getView<TextView>(R.id.tv_single).apply {
            isEnabled = item.status != 3
            setBackgroundResource(if (item.status == 3) R.drawable.shape_d8d8d8_r19 else R.drawable.shape_goal_btn_r19)
            setTextColor(Color.WHITE)
        }
    }
}
