package com.tencent.ads.data;

public class AnchorCloseLocation {


    public Object bottom;  // TYPE?  // anchorCloseLocation.bottom = optDoubleOrDefault(closeIcon, "bottom", Double.MIN_VALUE);

    public Object left;  // TYPE?  // anchorCloseLocation.left = optDoubleOrDefault(closeIcon, "left", Double.MIN_VALUE);

    public Object right;  // TYPE?  // anchorCloseLocation.right = optDoubleOrDefault(closeIcon, "right", Double.MIN_VALUE);

    public Object top;  // TYPE?  // anchorCloseLocation.top = optDoubleOrDefault(closeIcon, "top", Double.MIN_VALUE);

    public Object height;  // TYPE?  // anchorCloseLocation.height = optDoubleField(closeIcon, "height");

    public Object width;  // TYPE?  // anchorCloseLocation.width = optDoubleField(closeIcon, "width");
}
