// Stand-in for the Gotye IM SDK's group (com.gotye.api.GotyeGroup): a lasting chat circle with an owner.
package com.gotye.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class GotyeGroup extends GotyeChatTarget {
    int capacity;
    String ownerAccount = "";
    boolean needAuthentication;
    // Account names of the members (kept on the service's own record).
    final Set<String> members = new LinkedHashSet<>();

    public GotyeGroup() {
        super(GotyeChatTargetType.GotyeChatTargetTypeGroup);
    }

    public void setGroupID(long id) {
        this.id = id;
    }

    public void setGroupName(String name) {
        this.name = name;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public GotyeChatTargetType getOwnerType() {
        // Groups are owned by users.
        return GotyeChatTargetType.GotyeChatTargetTypeUser;
    }

    public boolean isNeedAuthentication() {
        return needAuthentication;
    }
}
