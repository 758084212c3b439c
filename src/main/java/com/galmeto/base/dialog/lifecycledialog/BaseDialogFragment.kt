/*
 * Inflates getViewLayoutId, then, once the view exists, runs createViewModelAndObserveLiveData
 * before init, so subclasses set up observers before filling views. The placement chosen with
 * applyGravityStyle is applied on each onStart by sizing the dialog window. Callers attach one
 * BaseDialogListener, which subclasses such as CommonTipDialog call from their buttons.
 */
package com.galmeto.base.dialog.lifecycledialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * Base of the app's dialogs: shows the layout of getViewLayoutId, then runs
 * createViewModelAndObserveLiveData and init once the view exists.
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected var mDefaultListener: BaseDialogListener? = null
    /**
     * Stays Center unless applyGravityStyle is called before the dialog starts.
     */
    private var gravityStyle = GravityEnum.Center

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    open fun createViewModelAndObserveLiveData() {}

    fun applyCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    fun applyGravityStyle(gravity: GravityEnum) {
        gravityStyle = gravity
    }

    fun setDefaultListener(listener: BaseDialogListener): BaseDialogFragment {
        mDefaultListener = listener
        return this
    }

    fun show(manager: FragmentManager) {
        // Tags the dialog with its simple class name, so two dialogs of one class share a tag.
        show(manager, javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getViewLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createViewModelAndObserveLiveData()
        init()
    }

    override fun onStart() {
        super.onStart()
        // With no dialog or window, for example when shown as an embedded fragment, no sizing is
        // done.
        val window = dialog?.window ?: return
        // HeightFullScreen fills the window both ways; any other style wraps the content and
        // centres it.
        if (gravityStyle == GravityEnum.HeightFullScreen) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        } else {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    /** What the user chose in a dialog; [data] tells which choice or carries its result. */
    interface BaseDialogListener {
        /**
         * Empty defaults let an implementer override only the callbacks it needs.
         */
        fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {}

        fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {}

        fun onDismiss(dialog: DialogFragment, data: Any) {}
    }
}
