// Stand-in for the Tencent IM SDK and its server: an in-memory IM. This device logs one user in at a time;
// what is sent to a user or group is kept in the receivers' conversations and handed to the listener when
// the receiver is logged in here (at once, or at the receiver's next login). Files are kept in memory too.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class V2TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    /** Result of a call: code 0 is success. */
    public interface Callback {
        void onResult(int code, String desc);
    }

    public interface Listener {
        void onNewMessage(V2TIMMessage message);

        void onGroupDismissed(String groupID, String opUser);

        /** Custom data the server pushes to a group's members. */
        void onGroupCustomData(String groupID, String sender, byte[] data);
    }

    private static final V2TIMManager instance = new V2TIMManager();

    private String loginUser;
    private Listener listener;
    private final List<V2TIMConversationListener> conversationListeners = new ArrayList<>();
    private int nextId;
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private final Map<String, List<Consumer<Listener>>> pending = new HashMap<>();
    private final Map<String, String[]> profiles = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static V2TIMManager getInstance() {
        return instance;
    }

    /** Conversations are kept by the same manager. */
    public static V2TIMManager getConversationManager() {
        return instance;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        conversationListeners.add(listener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Logs the user in (a user signature is needed) and hands over what was sent to the user meanwhile. As
     * with a server, the answer comes later, on the main thread.
     */
    public void login(String userID, String userSig, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
                callback.onResult(ERR_INVALID_PARAMETERS, "user id and signature are required");
                return;
            }
            loginUser = userID;
            profiles.putIfAbsent(userID, new String[]{userID, ""});
            callback.onResult(0, "");
            List<Consumer<Listener>> events = pending.remove(userID);
            if (events != null && listener != null) {
                events.forEach(event -> event.accept(listener));
            }
        });
    }

    public void logout() {
        loginUser = null;
    }

    /** Joins the group, creating it when nobody has joined it yet. */
    public void joinGroup(String groupID, Callback callback) {
        if (loginUser == null) {
            callback.onResult(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        addGroupMember(groupID, loginUser);
        callback.onResult(0, "");
    }

    /** The server side: makes the user a member of the group (creating it), as the app's backend does for its guilds. */
    public void addGroupMember(String groupID, String userID) {
        groups.computeIfAbsent(groupID, id -> new LinkedHashSet<>()).add(userID);
    }

    public void quitGroup(String groupID, Callback callback) {
        Set<String> members = groups.get(groupID);
        if (members == null || !members.remove(loginUser)) {
            callback.onResult(ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
            return;
        }
        callback.onResult(0, "");
    }

    /** Ends the group; each member is told who ended it. */
    public void dismissGroup(String groupID, Callback callback) {
        Set<String> members = groups.remove(groupID);
        if (members == null) {
            callback.onResult(ERR_GROUP_NOT_FOUND, "no group " + groupID);
            return;
        }
        String opUser = loginUser;
        for (String member : members) {
            post(member, l -> l.onGroupDismissed(groupID, opUser));
        }
        callback.onResult(0, "");
    }

    /** The server side: pushes custom data from sender to every member of the group. */
    public void pushGroupCustomData(String groupID, String sender, byte[] data) {
        for (String member : groups.getOrDefault(groupID, new LinkedHashSet<>())) {
            post(member, l -> l.onGroupCustomData(groupID, sender, data));
        }
    }

    /**
     * Sends to one user (userID) or to a group (groupID) as the logged-in user. An image, sound or file is
     * uploaded first; receivers get its URL.
     */
    public void sendMessage(V2TIMMessage message, String userID, String groupID, Callback callback) {
        sendFrom(loginUser, message, userID, groupID, callback);
    }

    /** Also the server side: what another user (not logged in here) sent from their own device. */
    public void sendFrom(String sender, V2TIMMessage message, String userID, String groupID, Callback callback) {
        Set<String> receivers = new LinkedHashSet<>();
        if (sender == null) {
            callback.onResult(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        } else if (groupID != null) {
            Set<String> members = groups.get(groupID);
            if (members == null || !members.contains(sender)) {
                callback.onResult(ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
                return;
            }
            receivers.addAll(members);
        } else {
            receivers.add(userID);
        }
        message.msgID = "msg" + (++nextId);
        message.timestamp = System.currentTimeMillis() / 1000;
        message.sender = sender;
        profiles.putIfAbsent(sender, new String[]{sender, ""});
        message.userID = groupID == null ? userID : null;
        message.groupID = groupID;
        V2TIMMessage sent = message.copyFor(false);
        if (groupID == null) sent.userID = sender;
        if (message.path != null && new File(message.path).isFile()) {
            try {
                byte[] bytes = Files.readAllBytes(new File(message.path).toPath());
                sent.path = "im://file/" + message.msgID;
                sent.fileSize = bytes.length;
                files.put(sent.path, bytes);
            } catch (IOException e) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                callback.onResult(ERR_INVALID_PARAMETERS, e.getMessage());
                return;
            }
        }
        message.status = sent.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        V2TIMConversation own = conversation(sender, groupID == null ? userID : null, groupID);
        if (sender.equals(loginUser)) {
            changed(own, message);
        } else {
            own.lastMessage = message;
        }
        receivers.remove(sender);
        for (String receiver : receivers) {
            V2TIMConversation conversation = conversation(receiver, groupID == null ? sender : null, groupID);
            conversation.unreadCount++;
            post(receiver, l -> {
                changed(conversation, sent);
                l.onNewMessage(sent);
            });
        }
        callback.onResult(0, "");
    }

    /** Writes the uploaded file behind url to savePath; false when there is no such file. */
    public boolean download(String url, String savePath) {
        byte[] bytes = files.get(url);
        try {
            Files.write(new File(savePath).toPath(), bytes);
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    /** The logged-in user's conversations: pinned first, then last changed first. */
    public List<V2TIMConversation> getConversationList() {
        List<V2TIMConversation> list = new ArrayList<>(conversations.getOrDefault(loginUser, new LinkedHashMap<>()).values());
        Collections.reverse(list);
        list.sort((a, b) -> Boolean.compare(b.pinned, a.pinned));
        return list;
    }

    public void markConversationRead(String conversationID) {
        V2TIMConversation conversation = conversations.getOrDefault(loginUser, new LinkedHashMap<>()).get(conversationID);
        if (conversation != null) {
            conversation.unreadCount = 0;
        }
    }

    /** Pinned conversations come first in the conversation list. */
    public void pinConversation(String conversationID, boolean pinned) {
        V2TIMConversation conversation = conversations.getOrDefault(loginUser, new LinkedHashMap<>()).get(conversationID);
        if (conversation != null) {
            conversation.pinned = pinned;
        }
    }

    public void deleteConversation(String conversationID) {
        conversations.getOrDefault(loginUser, new LinkedHashMap<>()).remove(conversationID);
    }

    public long getTotalUnreadMessageCount() {
        long unread = 0;
        for (V2TIMConversation c : conversations.getOrDefault(loginUser, new LinkedHashMap<>()).values()) {
            unread += c.unreadCount;
        }
        return unread;
    }

    public void setSelfInfo(String nickName, String faceUrl) {
        profiles.put(loginUser, new String[]{nickName, faceUrl});
    }

    /** Nickname and face URL of a user who has logged in once, else null. */
    public String[] getUserInfo(String userID) {
        return profiles.get(userID);
    }

    private V2TIMConversation conversation(String owner, String userID, String groupID) {
        Map<String, V2TIMConversation> list = conversations.computeIfAbsent(owner, o -> new LinkedHashMap<>());
        V2TIMConversation conversation = new V2TIMConversation(userID, groupID);
        V2TIMConversation old = list.remove(conversation.conversationID);
        list.put(conversation.conversationID, old != null ? old : conversation);
        return list.get(conversation.conversationID);
    }

    /** Sets the last message of the logged-in user's conversation and tells the conversation listeners. */
    private void changed(V2TIMConversation conversation, V2TIMMessage last) {
        boolean isNew = conversation.lastMessage == null;
        conversation.lastMessage = last;
        long unread = 0;
        for (V2TIMConversation c : conversations.get(loginUser).values()) {
            unread += c.unreadCount;
        }
        for (V2TIMConversationListener l : new ArrayList<>(conversationListeners)) {
            if (isNew) {
                l.onNewConversation(Collections.singletonList(conversation));
            } else {
                l.onConversationChanged(Collections.singletonList(conversation));
            }
            l.onTotalUnreadMessageCountChanged(unread);
        }
    }

    private void post(String user, Consumer<Listener> event) {
        if (user.equals(loginUser) && listener != null) {
            event.accept(listener);
        } else {
            pending.computeIfAbsent(user, u -> new ArrayList<>()).add(event);
        }
    }
}
