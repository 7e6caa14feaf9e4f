package com.facebook.share;

/* Stand-in for the Facebook share result type (see com.facebook.FacebookSdk); type only. */
public interface Sharer {

    final class Result {
    }
}
