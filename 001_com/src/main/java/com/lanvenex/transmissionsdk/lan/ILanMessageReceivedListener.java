/*
 * Callback that receives a session command and the decrypted message text sent on it.
 */
package com.lanvenex.transmissionsdk.lan;

public interface ILanMessageReceivedListener {
    void onMessageReceived(String cmd, String lanMessage);
}
