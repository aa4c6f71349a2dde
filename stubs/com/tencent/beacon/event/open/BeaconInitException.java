// Stand-in for the Beacon SDK's BeaconInitException: the SDK could not start.
package com.tencent.beacon.event.open;

public class BeaconInitException extends Exception {

    public BeaconInitException(String message) {
        super(message);
    }
}
