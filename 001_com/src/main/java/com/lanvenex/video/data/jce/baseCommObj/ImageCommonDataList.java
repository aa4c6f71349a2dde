/*
 * Holds a list of ImageCommonData entries together with a completeness flag, a module title and an
 * optional BatchData, and converts them to and from the JCE tagged binary format. writeTo emits
 * the fields under tags 1 to 4, and readFrom reads them back under the same tags, so the two
 * methods must change together. Decoding relies on the static cache fields, which give the stream
 * a sample of each nested type and are shared by every instance. The list is the only required
 * tag, and the title and batch data are written only when non-null.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ImageCommonDataList extends JceStruct implements Cloneable {
    /**
     * Template list for decoding tag 1; the static block gives it one ImageCommonData so the
     * reader knows the element type.
     */
    static ArrayList<ImageCommonData> cache_ImageCommonList;
    private static final long serialVersionUID = 0;
    /**
     * Template for decoding tag 4; it is shared by all instances and is not reassigned in this
     * class.
     */
    static BatchData cache_batchData = new BatchData();
    public BatchData batchData = null;
    public ArrayList<ImageCommonData> ImageCommonList = null;
    /**
     * Defaults to true, and readFrom keeps that value when tag 2 is absent because the current
     * value is passed as the fallback.
     */
    public boolean isAllData = true;
    public String moduleTitle = "";

    static {
        ArrayList<ImageCommonData> arrayList = new ArrayList<>();
        cache_ImageCommonList = arrayList;
        arrayList.add(new ImageCommonData());
    }

    @Override
    public Object clone() {
        // Object.clone makes a shallow copy, so the clone shares the list and the BatchData with
        // the original; because the class implements Cloneable, the catch only satisfies the
        // checked exception.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ImageCommonDataList imageCommonDataList = (ImageCommonDataList) obj;
        // All four fields must match, and the first mismatch ends the comparison with false.
        if (!JceUtil.equals(this.ImageCommonList, imageCommonDataList.ImageCommonList) || !JceUtil.equals(this.isAllData, imageCommonDataList.isAllData) || !JceUtil.equals(this.moduleTitle, imageCommonDataList.moduleTitle) || !JceUtil.equals(this.batchData, imageCommonDataList.batchData)) {
            return false;
        }
        return true;
    }

    public BatchData getBatchData() {
        return this.batchData;
    }

    public ArrayList<ImageCommonData> getImageCommonList() {
        return this.ImageCommonList;
    }

    public boolean getIsAllData() {
        return this.isAllData;
    }

    public String getModuleTitle() {
        return this.moduleTitle;
    }

    @Override
    public int hashCode() {
        // Each call prints a stack trace and returns 0, so every instance gets the same hash
        // value.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 1 is read with the required flag set, unlike tags 2 to 4, so the stream must carry
        // the list.
        this.ImageCommonList = (ArrayList) jceInputStream.read(cache_ImageCommonList, 1, true);
        this.isAllData = jceInputStream.read(this.isAllData, 2, false);
        this.moduleTitle = jceInputStream.readString(3, false);
        this.batchData = (BatchData) jceInputStream.read(cache_batchData, 4, false);
    }

    public void setBatchData(BatchData batchData) {
        this.batchData = batchData;
    }

    public void setImageCommonList(ArrayList<ImageCommonData> arrayList) {
        this.ImageCommonList = arrayList;
    }

    public void setIsAllData(boolean isAllData) {
        this.isAllData = isAllData;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ImageCommonList, 1);
        jceOutputStream.write(this.isAllData, 2);
        // A null title or null batch data is skipped, so it reads back as an absent tag.
        String moduleTitle = this.moduleTitle;
        if (moduleTitle != null) {
            jceOutputStream.write(moduleTitle, 3);
        }
        BatchData batchData = this.batchData;
        if (batchData != null) {
            jceOutputStream.write(batchData, 4);
        }
    }

    public ImageCommonDataList() {
    }

    public ImageCommonDataList(ArrayList<ImageCommonData> arrayList, boolean isAllData, String moduleTitle, BatchData batchData) {
        this.ImageCommonList = arrayList;
        this.isAllData = isAllData;
        this.moduleTitle = moduleTitle;
        this.batchData = batchData;
    }

    /**
     * Both name methods return fixed strings that use a BaseCommObj prefix rather than this
     * package's path.
     */
    public String className() {
        return "BaseCommObj.ImageCommonDataList";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.ImageCommonDataList";
    }
}
