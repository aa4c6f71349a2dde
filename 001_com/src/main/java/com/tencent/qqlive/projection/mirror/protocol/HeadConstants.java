/*
 * Has only a private constructor, so it has no instances and no other members.
 */
package com.tencent.qqlive.projection.mirror.protocol;

public class HeadConstants {

    private HeadConstants() {
        //no instance
    }

}
