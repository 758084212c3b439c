/*
 * Keeps static lists of login callbacks, link-mic listeners, and group and group-system listeners
 * together with the group ids each one wants. Each IM event is fanned out to the matching
 * listeners. Every dispatch iterates over a copy, so a listener can add or remove itself while
 * being called without breaking the loop.
 */
package com.im.libim

import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.ImMessageType
import com.galmeto.im.msg.IMMessage
import com.im.libim.iminterface.IMGroupMsgListener
import com.im.libim.iminterface.IMGroupSystemMsgListener
import com.im.libim.iminterface.IMLinkMicInterface
import com.im.libim.iminterface.IMTIMCallBack

/** The app's listeners of the IM, and the hand-over of what the IM receives to them. */
class IMMiddleInterface {
    companion object {
        private val callBacks = ArrayList<IMTIMCallBack>()
        /**
         * Insertion-ordered, so listeners are called in the order they were first added. Adding a
         * listener again replaces its group list but keeps its position.
         */
        private val groupMsgListeners = LinkedHashMap<IMGroupMsgListener, List<String>>()
        private val groupSystemMsgListeners = LinkedHashMap<IMGroupSystemMsgListener, List<String>>()
        private val linkMicListeners = ArrayList<IMLinkMicInterface>()

        /** Adds the login callback (add = true) or removes it (false). */
        fun registerCallBack(callBack: IMTIMCallBack, add: Boolean) {
            // Removing first keeps each callback in the list at most once, and re-adding moves it
            // to the end.
            callBacks.remove(callBack)
            if (add) callBacks.add(callBack)
        }

        fun addGroupMsgListener(listener: IMGroupMsgListener, groupIds: List<String>) {
            groupMsgListeners[listener] = groupIds
        }

        fun removeGroupMsgListener(listener: IMGroupMsgListener) {
            groupMsgListeners.remove(listener)
        }

        fun addGroupSystemMsgListener(listener: IMGroupSystemMsgListener, groupIds: List<String>) {
            groupSystemMsgListeners[listener] = groupIds
        }

        fun removeGroupSystemMsgListener(listener: IMGroupSystemMsgListener) {
            groupSystemMsgListeners.remove(listener)
        }

        fun addLinkMicListener(listener: IMLinkMicInterface) {
            // Duplicates are ignored.
            if (!linkMicListeners.contains(listener)) linkMicListeners.add(listener)
        }

        fun removeLinkMicListener(listener: IMLinkMicInterface) {
            linkMicListeners.remove(listener)
        }

        /** Tells the login callbacks the result (code 0 is success). */
        fun onLoginResult(code: Int, desc: String) {
            ArrayList(callBacks).forEach { if (code == 0) it.onSuccess() else it.onError(code, desc) }
        }

        fun onGroupMsg(msg: IMMessage<*>, groupId: String) {
            // Example: a listener added for g1 and g2 gets a message of g2 but not one of g3.
            ArrayList(groupMsgListeners.entries).filter { groupId in it.value }.forEach {
                it.key.receiveGroupMsg(msg, groupId)
                // A custom message therefore reaches the listener twice: first as a plain group
                // message, then as a custom one.
                if (msg.msgType == ImMessageType.Custom) it.key.receiveGroupCustomMsg(msg, groupId)
            }
        }

        fun onGroupSystemMsg(msg: IMMessage<*>, groupId: String) {
            ArrayList(groupSystemMsgListeners.entries).filter { groupId in it.value }.forEach { it.key.receiveGroupSystemMsg(msg, groupId) }
        }

        @Suppress("UNCHECKED_CAST")
        fun onC2CMsg(msg: IMMessage<*>) {
            // Every link-mic listener gets every one-to-one message, and the element type is cast
            // without a check.
            ArrayList(linkMicListeners).forEach { it.receiveMessage(msg as IMMessage<BaseIMMElem>) }
        }
    }
}
