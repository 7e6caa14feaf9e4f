// Stand-in for the Gotye IM SDK's message kinds (com.gotye.api.GotyeMessageType); ordinals cross to native.
package com.gotye.api;

public enum GotyeMessageType {
    GotyeMessageTypeText, GotyeMessageTypeImage, GotyeMessageTypeAudio, GotyeMessageTypeUserData
}
