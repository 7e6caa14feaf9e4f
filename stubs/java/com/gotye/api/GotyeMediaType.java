// Stand-in for the Gotye IM SDK's media kinds (com.gotye.api.GotyeMediaType); ordinals cross to native.
package com.gotye.api;

public enum GotyeMediaType {
    GotyeMediaTypeText, GotyeMediaTypeImage, GotyeMediaTypeAudio, GotyeMediaTypeUserData, GotyeMediaTypeUserExtra
}
