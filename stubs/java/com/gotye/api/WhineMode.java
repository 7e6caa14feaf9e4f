// Stand-in for the Gotye IM SDK's voice-changer mode for recording (com.gotye.api.WhineMode).
// The stand-in records no sound, so the mode changes nothing.
package com.gotye.api;

public enum WhineMode {
    DEFAULT
}
