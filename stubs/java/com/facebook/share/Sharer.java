/* Stand-in for the Facebook share result type (see com.facebook.FacebookSdk); type only. */
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
