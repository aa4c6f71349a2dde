// Stand-in for the player SDK's VR 3-vector: the x, y and z of a sensor reading.
package com.tencent.qqlive.mediaplayer.vr.tools;

public class Vector3d {
}
