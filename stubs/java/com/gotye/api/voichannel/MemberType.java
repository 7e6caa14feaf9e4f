// Stand-in for the Gotye voice-channel SDK's member type (com.gotye.api.voichannel.MemberType):
// VoiChannelAPI.elevate makes a member a SPEAKER, demote makes it a MEMBER again.
package com.gotye.api.voichannel;

public enum MemberType {
    MEMBER, SPEAKER
}
