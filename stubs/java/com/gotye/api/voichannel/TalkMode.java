// Stand-in for the Gotye voice-channel SDK's talk mode (com.gotye.api.voichannel.TalkMode): whether
// every member may talk, or only the members elevated to speakers.
package com.gotye.api.voichannel;

public enum TalkMode {
    FREE, SPEAKERS_ONLY
}
