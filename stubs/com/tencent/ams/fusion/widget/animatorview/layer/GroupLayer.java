// Stand-in for the ad SDK's dynamic engine: GroupLayer.
package com.tencent.ams.fusion.widget.animatorview.layer;

public class GroupLayer {
}
