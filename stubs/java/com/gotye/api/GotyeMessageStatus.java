// Stand-in for the Gotye IM SDK's message states (com.gotye.api.GotyeMessageStatus); ordinals cross to native.
package com.gotye.api;

public enum GotyeMessageStatus {
    GotyeMessageStatusCreated, GotyeMessageStatusUnread, GotyeMessageStatusRead,
    GotyeMessageStatusSending, GotyeMessageStatusSent, GotyeMessageStatusSendingFailed
}
