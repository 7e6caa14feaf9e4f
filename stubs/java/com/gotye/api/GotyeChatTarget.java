// Stand-in for the Gotye IM SDK's chat target (com.gotye.api.GotyeChatTarget): what a message is
// sent to or from, a user, room or group. A plain instance has no type.
package com.gotye.api;

public class GotyeChatTarget {
    GotyeChatTargetType type;
    long id;
    String name;
    String info;
    // True for the service's own records, false for targets the caller builds.
    boolean gotDetail;
    GotyeMedia icon;

    public GotyeChatTarget() {
    }

    GotyeChatTarget(GotyeChatTargetType type) {
        this.type = type;
    }

    public GotyeChatTargetType getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public boolean hasGotDetail() {
        return gotDetail;
    }

    public GotyeMedia getIcon() {
        return icon;
    }
}
