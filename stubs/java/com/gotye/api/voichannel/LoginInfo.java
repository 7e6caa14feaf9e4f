// Stand-in for the Gotye voice-channel SDK's login info (com.gotye.api.voichannel.LoginInfo):
// who joins the next channel.
package com.gotye.api.voichannel;

public class LoginInfo {
    String userId;
    String nickname;

    public LoginInfo() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
