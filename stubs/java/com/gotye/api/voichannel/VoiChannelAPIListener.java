// Stand-in for the Gotye voice-channel SDK's listener (com.gotye.api.voichannel.VoiChannelAPIListener).
// VoiChannelAPI calls it on the main looper.
package com.gotye.api.voichannel;

import java.util.Map;

public interface VoiChannelAPIListener {
    void onChannelRemoved();
    void onExit(boolean success);
    void onJoinChannel(boolean success);
    void onExitChannel(boolean success);
    void onGetChannelMember(String userId);
    void onRemoveChannelMember(String userId);
    void onGetUserNickname(Map<String, String> nicknames);
    void onMuteStateChanged(boolean muted);
    void onSilencedStateChanged(boolean silenced, String userId);
    void onStartTalking(String userId);
    void onStopTalking(String userId);
    void notifyChannelMemberTypes(Map<String, MemberType> memberTypes);
    void notifyChannelTalkMode(TalkMode talkMode);
    void onError(ErrorType error);
}
