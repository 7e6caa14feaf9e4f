/*
 * Wraps two Gotye singletons behind one object: GotyeAPI for login, friends, groups, rooms,
 * messages and recorded talk, and VoiChannelAPI for live voice channels. Most methods pass
 * straight through to one SDK call. GotyeInit must run first, because it fills the api and vApi
 * fields, and every method except isDownLoadMsg dereferences one of them without a null check. The
 * same AllListener is registered with both APIs. onIMDestroy and gotyeDestroy each remove it from
 * one API only.
 */
package com.snail.gotye;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.GotyeUserGender;
import com.gotye.api.WhineMode;
import com.gotye.api.voichannel.LoginInfo;
import com.gotye.api.voichannel.TalkMode;
import com.gotye.api.voichannel.VoiChannelAPI;

import java.io.File;
import java.util.List;

public class HomePage {
    private static final String TAG = "GotyeHome";
    private GotyeAPI api;
    private VoiChannelAPI vApi;
    private AllListener allListener;

    /**
     * The voice API is set up before the messaging API. Any exception stops the sequence and is
     * only printed. For example, a failure in vApi.init leaves vApi assigned but api null, so
     * later messaging calls throw NullPointerException.
     */
    public void GotyeInit(Context context, String appkey,String audiokey, AllListener listener) {
        try {
            allListener = listener;
            vApi = VoiChannelAPI.getInstance();
            vApi.init(context,audiokey);
            vApi.addListener(listener);
            api = GotyeAPI.getInstance();
            api.init(context, appkey);
            api.addListener(listener);
            Log.d(TAG, "Gotye init end " + "api== " + api + " vapi = " + vApi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initIflySpeechRecognition() {
        this.api.initIflySpeechRecognition();
        this.api.enableLog(false, true, false);
    }

    public void GotyeLogin(String userName, String password) {
        api.login(userName, password);
    }

    public void GotyeLogout() {
        api.logout();
    }

    public GotyeUser getCurrentLoginUser() {
        return api.getLoginUser();
    }

    public void searchFriend(int pageIndex, String userName, String nickName, GotyeUserGender gender) {
        api.reqSearchUserList(pageIndex, userName, nickName, gender);
    }

    public void addFriend(GotyeUser friend) {
        api.reqAddFriend(friend);
    }

    public void snailDelFriend(GotyeUser user) {
        api.reqRemoveFriend(user);
    }

    public void getFriends() {
        api.reqFriendList();
    }

    /**
     * Returns -1 without calling the SDK when the target is null; otherwise it returns startTalk's
     * result. It always uses WhineMode.DEFAULT with isSpeech false. For example, startAudio(null,
     * 60) gives -1.
     */
    public int startAudio(GotyeChatTarget targetObj, int time) {
        int result = -1;
        if (targetObj != null) {
            result = api.startTalk(targetObj, WhineMode.DEFAULT, false, time);
        }
        return result;
    }

    /**
     * Unlike the int overload, this passes isSpeech through and discards startTalk's result. A
     * null room is a silent no-op.
     */
    public void startAudio(GotyeChatTarget room, boolean isSpeech, int time) {
        if (room != null) {
            api.startTalk(room, WhineMode.DEFAULT, isSpeech, time);
        }
    }

    public void stopAudio() {
        api.stopTalk();
    }

    public void downLoadVoiceMessage(GotyeMessage msg) {
        api.downloadMediaInMessage(msg);
    }

    /**
     * True only when the media path is non-empty and names an existing file. msg and its media
     * must be non-null, since neither is checked.
     */
    public boolean isDownLoadMsg(GotyeMessage msg) {
        String filePath = msg.getMedia().getPath();
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Only the value 1 from isOnline counts as logged in; any other value gives false.
     */
    public boolean isLogin() {
        int onLine = api.isOnline();
        return onLine == 1;
    }

    /**
     * Does nothing unless both message and buffer are non-null. The bytes are attached as extra
     * data before sending, and the status is set to sending only after sendMessage returns.
     */
    public void sendMessage(GotyeMessage msg, byte[] audiobuff) {
        if (msg != null && audiobuff != null) {
            msg.putExtraData(audiobuff);
            api.sendMessage(msg);
            msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSending);
        }
    }

    /**
     * Requires the message, its media and its text all to be non-null. The text's bytes, in the
     * platform default charset, become extra data. An empty media URL goes to sendMessage. Any
     * other URL, including null, goes to sendMessageToOther with the receiver cast to GotyeUser,
     * which throws ClassCastException if the receiver is not a GotyeUser.
     */
    public void sendMessage(GotyeMessage msg) {
        if (msg != null && msg.getMedia() != null && msg.getText() != null) {
            String mu = msg.getMedia().getUrl();
            msg.putExtraData(msg.getText().getBytes());
            if ("".equals(mu)) {
                api.sendMessage(msg);
            } else {
                api.sendMessageToOther(msg, (GotyeUser) msg.getReceiver());
            }
            // As in the byte-array overload, the message is now being sent.
            msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSending);
        } else {
            Log.d("TAG", "sendMessage is null");
        }
    }

    public void play(GotyeMessage msg) {
        if (msg != null) {
            api.playMessage(msg);
        }
    }

    public void stop() {
        api.stopPlay();
    }

    public List<GotyeMessage> getLocalMessages(GotyeChatTarget target, boolean more) {
        return api.getMessageList(target, more);
    }

    public void createGroup(GotyeGroup group, String logoPath) {
        api.createGroup(group, logoPath);
    }

    public void dismissGrout(GotyeGroup g) {
        api.dismissGroup(g);
    }

    public void searchGroup(String group, int page) {
        api.reqSearchGroup(group, page);
    }

    public void kickoutUser(GotyeGroup group, GotyeUser user) {
        api.kickoutGroupMember(group, user);
    }

    public void joinGroup(GotyeGroup group) {
        api.joinGroup(group);
    }

    public void leaveGroup(GotyeGroup group) {
        api.leaveGroup(group);
    }

    public void inviteUserToGroup(GotyeUser user, GotyeGroup group, String message) {
        api.inviteUserToGroup(user, group, message);
    }

    /**
     * replyJoinGroup takes a notify rather than a user and group, so one is built with the user as
     * sender and the group as origin. The SDK's return value is passed back.
     */
    public int replyJoinGroup(GotyeUser user, GotyeGroup group, String agreeMsg, boolean isAgree) {
        GotyeNotify notify = new GotyeNotify();
        notify.setSender(user);
        notify.setFrom(group);
        return api.replyJoinGroup(notify, agreeMsg, isAgree);
    }

    public List<GotyeGroup> getLocalGroupList() {
        return api.getLocalGroupList();
    }

    public int requestGroupList() {
        return api.reqGroupList();
    }

    public int requestGroupMemberList(GotyeGroup group, int pageIndex) {
        return api.reqGroupMemberList(group, pageIndex);
    }


    // 房间相关操作
    public int enterRoom(GotyeRoom room) {
        return api.enterRoom(room);
    }

    public int leaveRoom(GotyeRoom room) {
        return api.leaveRoom(room);
    }

    public int requestRoomMemberlist(GotyeRoom room, int page) {
        return api.reqRoomMemberList(room, page);
    }

    public List<GotyeRoom> getLocalRoomList() {
        return api.getLocalRoomList();
    }

    public void clearLocalRoomList() {
        api.clearLocalRoomList();
    }

    public int requestRoomList(int page) {
        return api.reqRoomList(page);
    }

    public boolean isInRoom(GotyeRoom room) {
        return api.isInRoom(room);
    }


    /**
     * Removes the listener from the messaging API only. gotyeDestroy does the same for the voice
     * channel, so both calls are needed to detach it fully.
     */
    public void onIMDestroy() {
        api.removeListener(allListener);
    }

    /**
     * The login info is set on vApi before joinChannel is called. Exceptions from either step are
     * printed and swallowed, so the caller gets no failure signal.
     */
    public void gotyeInsertRoom(String userID, String nickName, String channelID, String token) {
        try {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setUserId(userID);
            loginInfo.setNickname(nickName);
            vApi.setLoginInfo(loginInfo);
            vApi.joinChannel(channelID, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void gotyeExitRoom() {
        vApi.exitChannel();
    }

    /**
     * Exceptions here are printed and swallowed, whereas silence, elevate and the other voice
     * calls let them propagate to the caller.
     */
    public void gotyeStartSpeak() {
        try {
            vApi.startTalking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotyeStopSpeak() {
        try {
            vApi.stopTalking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void silence(String userid) {
        vApi.silence(userid);
    }

    public void unsilence(String userid) {
        vApi.unsilence(userid);
    }

    public void setChannelTalkMode(TalkMode mode) {
        vApi.setChannelTalkMode(mode);
    }

    public void elevate(String userid) {
        vApi.elevate(userid);
    }

    public void demote(String userid) {
        vApi.demote(userid);
    }

    /**
     * Calls exit on the voice API alone; it does not unregister the listener, which is left to
     * gotyeDestroy.
     */
    public void exit() {
        vApi.exit();
    }

    public void gotyeDestroy() {
        vApi.removeListener(allListener);
    }

}
