// Stand-in for the Gotye IM SDK's user (com.gotye.api.GotyeUser). Users are known by account name.
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
    String nickname;
    GotyeUserGender gender = GotyeUserGender.GotyeUserGenderNotSet;
    // Whether the logged-in user has this one as a friend; GotyeAPI sets it before handing a user out.
    boolean friend;

    public GotyeUser() {
        super(GotyeChatTargetType.GotyeChatTargetTypeUser);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public GotyeUserGender getGender() {
        return gender;
    }

    public boolean isBlocked() {
        // The stand-in has no block list (nothing asks to block anyone).
        return false;
    }

    public boolean isFriend() {
        return friend;
    }
}
