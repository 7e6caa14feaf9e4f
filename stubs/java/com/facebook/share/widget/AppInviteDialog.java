/* Stand-in for the Facebook app invite dialog's result type (see com.facebook.FacebookSdk); type only. */
package com.facebook.share.widget;

public class AppInviteDialog {

    public static final class Result {
    }
}
