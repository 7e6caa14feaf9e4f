// Stand-in for the Gotye IM SDK's notification (com.gotye.api.GotyeNotify): a group invite or a
// join request/reply, from a user about a group.
package com.gotye.api;

public class GotyeNotify {
    GotyeUser sender;
    GotyeChatTarget from;

    public GotyeNotify() {
    }

    public void setSender(GotyeUser sender) {
        this.sender = sender;
    }

    public void setFrom(GotyeChatTarget from) {
        this.from = from;
    }
}
