// Stand-in for the Gotye IM SDK's chat target kinds (com.gotye.api.GotyeChatTargetType).
// The order is the ordinal order the game's native side exchanges.
package com.gotye.api;

public enum GotyeChatTargetType {
    GotyeChatTargetTypeUser, GotyeChatTargetTypeRoom, GotyeChatTargetTypeGroup
}
