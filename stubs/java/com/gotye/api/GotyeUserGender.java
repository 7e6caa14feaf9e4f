// Stand-in for the Gotye IM SDK's user gender (com.gotye.api.GotyeUserGender). The callers name no
// constant; NotSet is every user's default and, as a search filter, matches any gender.
package com.gotye.api;

public enum GotyeUserGender {
    GotyeUserGenderNotSet, GotyeUserGenderMale, GotyeUserGenderFemale
}
