package com.example.module_fangroup.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.example.module_fangroup.R
import com.example.module_fangroup.fragment.GroupGoalFragment

/** The fan-group dialog of an anchor: it shows the user's goals for that anchor. */
class RealLoveDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(auid: String): RealLoveDialog =
            RealLoveDialog().apply { arguments = Bundle().apply { putString("auid", auid) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_real_love, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flGoal, GroupGoalFragment.newInstance(requireArguments().getString("auid", "")))
                .commitNow()
        }
    }
}
