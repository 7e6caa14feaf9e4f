// Stand-in for the Gotye voice-channel SDK's error kind (com.gotye.api.voichannel.ErrorType).
package com.gotye.api.voichannel;

public enum ErrorType {
    NOT_IN_CHANNEL, NOT_ALLOWED_TO_TALK
}
