// Stand-in for the thumbplayer SDK's TPTimeoutException: a call to the player core that timed out.
package com.tencent.thumbplayer.api.common;

/** A call to the player core that did not return in time. */
public class TPTimeoutException extends Exception {
}
