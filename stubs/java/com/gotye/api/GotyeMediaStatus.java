// Stand-in for the Gotye IM SDK's media download states (com.gotye.api.GotyeMediaStatus); ordinals cross to native.
package com.gotye.api;

public enum GotyeMediaStatus {
    MEDIA_STATUS_DEFAULT, MEDIA_STATUS_DOWNLOADING, MEDIA_STATUS_DOWNLOADED, MEDIA_STATUS_DOWNLOAD_FAILED
}
