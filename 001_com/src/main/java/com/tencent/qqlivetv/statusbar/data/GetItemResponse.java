/*
 * Response describing the status bar, with a result, left and right item groups and a fix-focus
 * item type, under Gson names or Jce tags 1 to 4. readFrom decodes the objects through static
 * prototypes and reads the int tag into mFixFocusType; writeTo emits the same tags.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.statusBarAccess.Result;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetItemResponse extends JceStruct {
    private static final long serialVersionUID = 0L;
    @SerializedName("Result")
    public Result mResult;
    @SerializedName("left_group")
    public ItemGroup mLeftGroup;
    @SerializedName("right_group")
    public ItemGroup mRightGroup;
    @SerializedName("fix_focus_item_type")
    public int mFixFocusType = 0;

    public GetItemResponse() {
    }

    public GetItemResponse(Result result, ItemGroup leftGroup, ItemGroup rightGroup, int fixFocusType) {
        this.mResult = result;
        this.mLeftGroup = leftGroup;
        this.mRightGroup = rightGroup;
        this.mFixFocusType = fixFocusType;
    }

    public void readFrom(JceInputStream paramJceInputStream) {
        this.mResult = (Result) paramJceInputStream.read(cache_result, 1, false);
        this.mLeftGroup = (ItemGroup) paramJceInputStream.read(cache_leftGroup, 2, false);
        this.mRightGroup = (ItemGroup) paramJceInputStream.read(cache_rightGroup, 3, false);
        // The current mFixFocusType, 0 on a fresh object, is passed in as the first argument for
        // tag 4.
        this.mFixFocusType = paramJceInputStream.read(this.mFixFocusType, 4, false);
    }

    public void writeTo(JceOutputStream paramJceOutputStream) {
        if (this.mResult != null) {
            paramJceOutputStream.write(this.mResult, 1);
        }
        if (this.mLeftGroup != null) {
            paramJceOutputStream.write(this.mLeftGroup, 2);
        }
        if (this.mRightGroup != null) {
            paramJceOutputStream.write(this.mRightGroup, 3);
        }
        if (this.mRightGroup != null) {
            paramJceOutputStream.write(this.mFixFocusType, 4);
        }
    }

    /**
     * Static prototypes give the reader the struct types for tags 1 to 3; the left and right
     * groups use separate instances.
     */
    static Result cache_result = new Result();
    static ItemGroup cache_leftGroup = new ItemGroup();
    static ItemGroup cache_rightGroup = new ItemGroup();
}
