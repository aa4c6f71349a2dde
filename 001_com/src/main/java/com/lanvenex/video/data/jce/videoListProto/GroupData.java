/*
 * Group record holding an int id, a title, a list of row structs, an image and an int type,
 * encoded as JCE tags 1 to 5 in that order. ListData carries a list of these at its tag 3.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GroupData extends JceStruct {

    public GroupData() {
    }

    public GroupData(int iGroupId, String strTitle,
                     ArrayList<GroupRowData> vecGroupRowData, ImageInfo image, int type) {
        this.iGroupId = iGroupId;
        this.strTitle = strTitle;
        this.vecGroupRowData = vecGroupRowData;
        this.image = image;
        this.type = type;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iGroupId, 1);
        if (null != strTitle) {
            os.write(strTitle, 2);
        }
        if (null != vecGroupRowData) {
            os.write(vecGroupRowData, 3);
        }
        if (null != image) {
            os.write(image, 4);
        }
        os.write(type, 5);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tag 1 is required, so a stream without the group id fails to decode. The rest are
        // optional, and the int type keeps its current value when tag 5 is absent, for example 0
        // on a fresh object.
        this.iGroupId = is.read(iGroupId, 1, true);
        this.strTitle = is.readString(2, false);
        this.vecGroupRowData = (ArrayList<GroupRowData>) is.read(
                cache_vecGroupRowData, 3, false);
        this.image = (ImageInfo) is.read(cache_image, 4, false);
        this.type = is.read(type, 5, false);
    }

    private static final long serialVersionUID = 0L;

    /**
     * Group Id
     */
    public int iGroupId = 0;
    /**
     * Group标题
     */
    public String strTitle = "";

    /**
     * Group 数据
     */
    public ArrayList<GroupRowData> vecGroupRowData = null;

    public ImageInfo image = null;

    public int type = 0;

    /**
     * This one-element template list tells the stream to build GroupRowData elements for tag 3.
     * Without the element it could not infer their type.
     */
    static ArrayList<GroupRowData> cache_vecGroupRowData = new ArrayList<GroupRowData>();

    ;
    static {
        cache_vecGroupRowData.add(new GroupRowData());
    }

    static ImageInfo cache_image = new ImageInfo();

}
