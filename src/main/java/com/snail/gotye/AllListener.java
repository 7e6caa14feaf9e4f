/*
 * Receives every callback from the Gotye messaging delegate and from the voice-channel listener,
 * and ignores them all, since every method body here is empty. HomePage.GotyeInit registers one
 * instance with both APIs. onIMDestroy and gotyeDestroy then each remove it from one of them. A
 * subclass overrides only the callbacks it handles and inherits no-ops for the rest.
 */
package com.snail.gotye;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.voichannel.ErrorType;
import com.gotye.api.voichannel.MemberType;
import com.gotye.api.voichannel.TalkMode;
import com.gotye.api.voichannel.VoiChannelAPIListener;

import java.util.List;
import java.util.Map;

/**
 * Extends GotyeDelegate and also implements VoiChannelAPIListener, so the same object can be
 * passed to the addListener call of each API.
 */
public class AllListener extends GotyeDelegate implements VoiChannelAPIListener {

    @Override
    public void onChannelRemoved() {
    }

    @Override
    public void onExit(boolean success) {
    }

    @Override
    public void onExitChannel(boolean success) {
    }

    @Override
    public void onGetChannelMember(String userId) {
    }

    /**
     * The nickname map is not kept, so an override that needs the names later must store its own
     * copy.
     */
    @Override
    public void onGetUserNickname(Map<String, String> nicknames) {
    }

    @Override
    public void onJoinChannel(boolean success) {
    }

    @Override
    public void onMuteStateChanged(boolean muted) {
    }

    @Override
    public void onRemoveChannelMember(String userId) {
    }

    @Override
    public void onSilencedStateChanged(boolean silenced, String userId) {
    }

    @Override
    public void onStartTalking(String userId) {
    }

    @Override
    public void onStopTalking(String userId) {
    }

    public void onNotifyStateChanged() {
    }

    @Override
    public void onPlayStart(int code, GotyeMessage msg) {
    }

    @Override
    public void onPlaying(int code, int position) {
    }

    @Override
    public void onPlayStop(int code) {
    }

    public void onPlayStartReal(int code, long roomId, String who) {
    }

    @Override
    public void onEnterRoom(int code, GotyeRoom room) {
    }

    @Override
    public void onLeaveRoom(int code, GotyeRoom room) {
    }

    public void onGetRoomList(int code, List<GotyeRoom> roomList) {
    }

    @Override
    public void onModifyUserInfo(int code, GotyeUser user) {
    }

    @Override
    public void onAddFriend(int code, GotyeUser user) {
    }

    @Override
    public void onGetFriendList(int code, List<GotyeUser> mList) {
    }

    @Override
    public void onAddBlocked(int code, GotyeUser user) {
    }


    @Override
    public void onRemoveFriend(int code, GotyeUser user) {
    }

    @Override
    public void onRemoveBlocked(int code, GotyeUser user) {
    }

    @Override
    public void onGetBlockedList(int code, List<GotyeUser> mList) {
    }

    @Override
    public void onGetProfile(int code, GotyeUser user) {
    }

    @Override
    public void onCreateGroup(int code, GotyeGroup group) {
    }

    @Override
    public void onJoinGroup(int code, GotyeGroup group) {
    }

    @Override
    public void onLeaveGroup(int code, GotyeGroup group) {
    }

    @Override
    public void onDismissGroup(int code, GotyeGroup group) {
    }

    @Override
    public void onGetGroupList(int code, List<GotyeGroup> grouplist) {

    }

    public void onReceiveGroupInvite(int code, GotyeGroup group, GotyeUser sender,
            String message) {
    }

    public void onReceiveRequestJoinGroup(int code, GotyeGroup group,
            GotyeUser sender, String message) {
    }

    public void onReceiveReplayJoinGroup(int code, GotyeGroup group,
            GotyeUser sender, String message, boolean isAgree) {
    }

    public void onSearchGroupList(int code, List<GotyeGroup> mList,
            List<GotyeGroup> curList, int pageIndex) {
    }

    @Override
    public void onModifyGroupInfo(int code, GotyeGroup gotyeGroup) {
    }

    @Override
    public void onUserJoinGroup(GotyeGroup gotyeGroup, GotyeUser gotyeUser) {
    }

    @Override
    public void onUserLeaveGroup(GotyeGroup gotyeGroup, GotyeUser gotyeUser) {
    }

    @Override
    public void onUserDismissGroup(GotyeGroup gotyeGroup, GotyeUser gotyeUser) {
    }

    @Override
    public void onSendNotify(int code, GotyeNotify gotyeNotify) {
    }

    @Override
    public void onSendMessage(int code, GotyeMessage message) {
    }

    @Override
    public void onReport(int code, GotyeMessage message) {
    }

    @Override
    public void onStartTalk(int code, boolean isRealTime, int gotyeChatTargetType, GotyeChatTarget gotyeChatTarget) {
    }

    @Override
    public void onStopTalk(int code, GotyeMessage message, boolean isVoiceReal) {
    }

    @Override
    public void onDecodeMessage(int code, GotyeMessage message) {
    }

    @Override
    public void onLogout(int code) {
    }

    @Override
    public void onLogin(int code, GotyeUser user) {
    }

    @Override
    public void onReconnecting(int code, GotyeUser user) {
    }

    @Override
    public void onGetMessageList(int code, List<GotyeMessage> list) {
    }

    /**
     * The audio bytes are dropped here. Who owns the array after the call is not set by this code,
     * so an override should copy it before keeping it.
     */
    @Override
    public void onOutputAudioData(byte[] datas) {
    }

    @Override
    public void onGetCustomerService(int code, GotyeUser customerService, int onlineStatus,
            String welcomeMsg) {
    }

    public void onRealPlayStart() {
    }

    public void onReceivePushMessage(GotyeMessage message) {
    }

    @Override
    public void onReceiveNotify(GotyeNotify gotyeNotify) {
    }

    public void onFriendChanged(boolean isFriendAdded, GotyeUser user) {
    }

    /**
     * The total member list and the current page's list arrive together with the page index. The
     * empty body keeps neither, so paging state must live in an override.
     */
    @Override
    public void onGetRoomMemberList(int code, GotyeRoom room, int pageIndex,
            List<GotyeUser> totalMembers, List<GotyeUser> currentPageMembers) {
    }

    @Override
    public void onGetUserDetail(int code, GotyeUser user) {
    }

    public void onSearchUserList(int code, List<GotyeUser> mList,
            List<GotyeUser> curPageList, int pagerIndex) {
    }

    @Override
    public void onKickoutGroupMember(int code, GotyeGroup group, GotyeUser kickedMember) {
    }

    @Override
    public void onGetGroupDetail(int code, GotyeGroup group) {
    }

    /**
     * Same shape as the room member callback: all members, the current page and its index, none of
     * them stored here.
     */
    @Override
    public void onGetGroupMemberList(int code, GotyeGroup group, int pagerIndex,
            List<GotyeUser> allList, List<GotyeUser> curList) {
    }

    @Override
    public void onChangeGroupOwner(int code, GotyeGroup group, GotyeUser newOwner) {
    }

    @Override
    public void onUserKickedFromGroup(GotyeGroup gotyeGroup, GotyeUser kicked, GotyeUser actor) {
    }

    @Override
    public void onDownloadMedia(int code, GotyeMedia media) {

    }

    @Override
    public void onReceiveMessage(GotyeMessage message) {

    }

    @Override
    public void onDownloadMediaInMessage(int code, GotyeMessage message) {
    }

    /**
     * The member-type map is discarded, so an override must keep its own copy if it needs channel
     * roles later.
     */
    @Override
    public void notifyChannelMemberTypes(
            Map<String, MemberType> memberTypes) {
    }

    @Override
    public void notifyChannelTalkMode(TalkMode talkMode) {
    }

    /**
     * Ignored like every other callback here, so voice-channel errors have no effect unless a
     * subclass overrides this.
     */
    @Override
    public void onError(ErrorType error) {
    }
}
