// Stand-in for the Gotye IM SDK's callback base class (com.gotye.api.GotyeDelegate). Every callback
// does nothing here; a listener overrides the ones it wants. GotyeAPI calls them on the main looper.
// Codes: 0 ok, 2 not logged in, 33 room does not exist, 34 room full, 35 not in room, 404 user not
// found, 807 voice time over, 808 recorder busy, 1000 invalid argument, 1100 unknown error.
package com.gotye.api;

import java.util.List;

/**
 * Callbacks grouped by area (voice playback, rooms, profiles, friends and blocked users, groups,
 * notifications, messages, talking, login, media downloads), and most take the result code as
 * their first argument. Only onUserJoinGroup, onUserLeaveGroup, onUserDismissGroup,
 * onUserKickedFromGroup, onReceiveNotify, onReceiveMessage, onReceivePushMessage and
 * onOutputAudioData take no code.
 */
public class GotyeDelegate {
    public void onPlayStart(int code, GotyeMessage message) {}
    public void onPlaying(int code, int position) {}
    public void onPlayStop(int code) {}

    public void onEnterRoom(int code, GotyeRoom room) {}
    public void onLeaveRoom(int code, GotyeRoom room) {}
    public void onGetRoomList(int code, List<GotyeRoom> roomList) {}
    public void onGetRoomMemberList(int code, GotyeRoom room, int pageIndex, List<GotyeUser> totalMembers,
            List<GotyeUser> currentPageMembers) {}

    public void onModifyUserInfo(int code, GotyeUser user) {}
    public void onGetProfile(int code, GotyeUser user) {}
    public void onGetUserDetail(int code, GotyeUser user) {}

    // Answers both reqFriendList and reqSearchUserList.
    public void onGetFriendList(int code, List<GotyeUser> list) {}
    public void onAddFriend(int code, GotyeUser user) {}
    public void onRemoveFriend(int code, GotyeUser user) {}
    public void onAddBlocked(int code, GotyeUser user) {}
    public void onRemoveBlocked(int code, GotyeUser user) {}
    public void onGetBlockedList(int code, List<GotyeUser> list) {}

    public void onCreateGroup(int code, GotyeGroup group) {}
    public void onJoinGroup(int code, GotyeGroup group) {}
    public void onLeaveGroup(int code, GotyeGroup group) {}
    public void onDismissGroup(int code, GotyeGroup group) {}
    public void onGetGroupList(int code, List<GotyeGroup> groupList) {}
    public void onSearchGroupList(int code, List<GotyeGroup> list, List<GotyeGroup> curList, int pageIndex) {}
    public void onModifyGroupInfo(int code, GotyeGroup group) {}
    public void onGetGroupDetail(int code, GotyeGroup group) {}
    public void onGetGroupMemberList(int code, GotyeGroup group, int pageIndex, List<GotyeUser> allList,
            List<GotyeUser> curList) {}
    public void onKickoutGroupMember(int code, GotyeGroup group, GotyeUser kicked) {}
    public void onChangeGroupOwner(int code, GotyeGroup group, GotyeUser newOwner) {}
    public void onUserJoinGroup(GotyeGroup group, GotyeUser user) {}
    public void onUserLeaveGroup(GotyeGroup group, GotyeUser user) {}
    public void onUserDismissGroup(GotyeGroup group, GotyeUser user) {}
    public void onUserKickedFromGroup(GotyeGroup group, GotyeUser kicked, GotyeUser actor) {}
    public void onReceiveGroupInvite(int code, GotyeGroup group, GotyeUser sender, String message) {}
    public void onReceiveReplayJoinGroup(int code, GotyeGroup group, GotyeUser sender, String message,
            boolean isAgree) {}

    public void onSendNotify(int code, GotyeNotify notify) {}
    public void onReceiveNotify(GotyeNotify notify) {}

    public void onSendMessage(int code, GotyeMessage message) {}
    public void onReport(int code, GotyeMessage message) {}
    public void onDecodeMessage(int code, GotyeMessage message) {}
    public void onGetMessageList(int code, List<GotyeMessage> list) {}
    public void onReceiveMessage(GotyeMessage message) {}
    // Messages that reached a user while logged out, handed over at the next login.
    public void onReceivePushMessage(GotyeMessage message) {}

    public void onStartTalk(int code, boolean isRealTime, int targetType, GotyeChatTarget target) {}
    public void onStopTalk(int code, GotyeMessage message, boolean isVoiceReal) {}
    public void onOutputAudioData(byte[] data) {}

    public void onLogin(int code, GotyeUser user) {}
    public void onLogout(int code) {}
    public void onReconnecting(int code, GotyeUser user) {}
    public void onGetCustomerService(int code, GotyeUser customerService, int onlineStatus, String welcomeMsg) {}

    public void onDownloadMedia(int code, GotyeMedia media) {}
    public void onDownloadMediaInMessage(int code, GotyeMessage message) {}
}
