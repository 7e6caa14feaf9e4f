// Stand-in for the Gotye IM SDK's chat room (com.gotye.api.GotyeRoom).
package com.gotye.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class GotyeRoom extends GotyeChatTarget {
    boolean top;
    int capacity;
    // Account names of the users in the room (kept on the service's own record).
    final Set<String> members = new LinkedHashSet<>();

    public GotyeRoom() {
        super(GotyeChatTargetType.GotyeChatTargetTypeRoom);
    }

    public void setRoomID(long id) {
        this.id = id;
    }

    public void setRoomName(String name) {
        this.name = name;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isTop() {
        return top;
    }

    public void setIcon(GotyeMedia icon) {
        this.icon = icon;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getOnlineNumber() {
        return members.size();
    }
}
