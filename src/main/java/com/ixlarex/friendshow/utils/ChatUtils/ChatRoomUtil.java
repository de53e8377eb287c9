/*
 * Helpers for Smack multi-user chat on the app's shared XMPP connection from AppContext.
 * createPublicMultiRoom joins or creates a room and returns its MultiUserChat, and
 * findMultiUserRooms takes that object to list who is in the room, so the first call has to
 * succeed before the second makes sense.
 */
package com.ixlarex.friendshow.utils.ChatUtils;

import android.util.Log;

import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.utils.ChatConfig;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * 聊天室工具
 */
public class ChatRoomUtil {

    /**
     * 加入聊天室,不存在时创建;失败返回 null
     */
    public MultiUserChat createPublicMultiRoom(String nickname, String roomName, String password, String subject) {
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(AppContext.getInstance().getXmppConnection())
                    .getMultiUserChat(JidCreate.entityBareFrom(roomName + "@conference." + ChatConfig.SERVER_NAME));
            MucEnterConfiguration.Builder enter = muc.getEnterConfigurationBuilder(Resourcepart.from(nickname))
                    .requestNoHistory();
            // A null or empty password enters without one.
            if (password != null && !password.isEmpty()) {
                enter.withPassword(password);
            }
            // createOrJoin returns a handle only when this call created the room. makeInstant
            // accepts the default settings so the room opens for others, and only a new room gets
            // the subject.
            MultiUserChat.MucCreateConfigFormHandle handle = muc.createOrJoin(enter.build());
            if (handle != null) {
                //新建的房间
                handle.makeInstant();
                if (subject != null) {
                    muc.changeSubject(subject);
                }
            }
            return muc;
        } catch (Exception e) {
            Log.e("33", "加入聊天室失败:" + e.toString());
            return null;
        }
    }

    /**
     * 聊天室成员。服务器最后发自己的出席,等监听线程记入它,先到的成员就都在了
     */
    public List<String> findMultiUserRooms(MultiUserChat muc) {
        // Own occupant address, made of the room address and this nickname.
        EntityFullJid me = JidCreate.entityFullFrom(muc.getRoom(), muc.getNickname());
        // Polls every 10 ms for up to Smack's default reply timeout until this user's own presence
        // is recorded. An interrupt stops the wait early, and on timeout the occupants known so
        // far are returned.
        long end = System.currentTimeMillis() + SmackConfiguration.getDefaultReplyTimeout();
        while (muc.getOccupant(me) == null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        List<String> occupants = new ArrayList<>();
        for (EntityFullJid jid : muc.getOccupants()) {
            // Each entry is a full occupant address in the form room/nickname.
            occupants.add(jid.toString());
        }
        return occupants;
    }
}
