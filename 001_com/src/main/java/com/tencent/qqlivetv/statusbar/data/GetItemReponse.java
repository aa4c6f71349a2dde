/*
 * Status-bar item response that carries a result, left and right item groups and a fixed-focus
 * item type. Its fields are named for Gson JSON binding and tagged 1 to 4 for Jce binary encoding.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.statusBarAccess.Result;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetItemReponse extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * The static default instances are passed to stream.read as prototypes of the struct type to
     * decode; every response instance shares them.
     */
    static Result defaultResult = new Result();

    @SerializedName("Result")
    public Result result;

    static ItemGroup defaultLeftGroup = new ItemGroup();

    @SerializedName("left_group")
    public ItemGroup leftGroup;

    static ItemGroup defaultRightGroup = new ItemGroup();

    @SerializedName("right_group")
    public ItemGroup rightGroup;

    @SerializedName("fix_focus_item_type")
    public int fixFocusItemType = 0;

    @Override
    public void writeTo(JceOutputStream stream) {
        if (this.result != null) {
            stream.write(this.result, 1);
        }
        if (this.leftGroup != null) {
            stream.write(this.leftGroup, 2);
        }
        if (this.rightGroup != null) {
            stream.write(this.rightGroup, 3);
        }
        if (this.rightGroup != null) {
            stream.write(this.fixFocusItemType, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Every tag is read as optional, so a missing tag does not fail the decode;
        // fixFocusItemType passes its current value as its fallback.
        this.result = ((Result) stream.read(defaultResult, 1, false));
        this.leftGroup = ((ItemGroup) stream.read(defaultLeftGroup, 2, false));
        this.rightGroup = ((ItemGroup) stream.read(defaultRightGroup, 3, false));
        this.fixFocusItemType = stream.read(this.fixFocusItemType, 4, false);
    }
}
