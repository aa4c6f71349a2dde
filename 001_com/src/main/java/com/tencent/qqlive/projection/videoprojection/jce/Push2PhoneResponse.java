/*
 * Response message that bundles an error code and a message with up to four lists: Push2PhoneData
 * entries, clarity data, volume data and Tv2PhoneNotify entries. writeTo places them at tags 0
 * through 5, and readFrom decodes each list using a static one-element template list. Only errCode
 * is always written; a null string or list is left out of the output.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Push2PhoneResponse extends JceStruct {
    /**
     * Each template list holds one default element so the reader learns the element struct type.
     * Being static, these lists are shared by all instances.
     */
    static ArrayList<Push2PhoneData> cache_vecPush2PhoneData = new ArrayList();
    static ArrayList<PushClarityData> cache_vecPushClarityData;
    static ArrayList<Tv2PhoneNotify> cache_vecTv2PhoneNotify;
    static ArrayList<VolumeData> cache_vecVolumeData;
    public int errCode = 0;
    public String msg = "";
    public ArrayList<Push2PhoneData> vecPush2PhoneData = null;
    public ArrayList<PushClarityData> vecPushClarityData = null;
    public ArrayList<VolumeData> vecVolumeData = null;
    public ArrayList<Tv2PhoneNotify> vecTv2PhoneNotify = null;

    static {
        // cache_vecPush2PhoneData is created at its declaration and the other three here. All four
        // are filled before any readFrom can run, because class initialization finishes first.
        cache_vecPush2PhoneData.add(new Push2PhoneData());
        cache_vecPushClarityData = new ArrayList();
        cache_vecPushClarityData.add(new PushClarityData());
        cache_vecVolumeData = new ArrayList();
        cache_vecVolumeData.add(new VolumeData());
        cache_vecTv2PhoneNotify = new ArrayList();
        cache_vecTv2PhoneNotify.add(new Tv2PhoneNotify());
    }

    public Push2PhoneResponse() {
    }

    public Push2PhoneResponse(int errCode, String msg, ArrayList<Push2PhoneData> vecPush2PhoneData, ArrayList<PushClarityData> vecPushClarityData, ArrayList<VolumeData> vecVolumeData, ArrayList<Tv2PhoneNotify> vecTv2PhoneNotify) {
        this.errCode = errCode;
        this.msg = msg;
        this.vecPush2PhoneData = vecPush2PhoneData;
        this.vecPushClarityData = vecPushClarityData;
        this.vecVolumeData = vecVolumeData;
        this.vecTv2PhoneNotify = vecTv2PhoneNotify;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.errCode, 0);
        if (this.msg != null) {
            os.write(this.msg, 1);
        }
        if (this.vecPush2PhoneData != null) {
            os.write(this.vecPush2PhoneData, 2);
        }
        if (this.vecPushClarityData != null) {
            os.write(this.vecPushClarityData, 3);
        }
        if (this.vecVolumeData != null) {
            os.write(this.vecVolumeData, 4);
        }
        if (this.vecTv2PhoneNotify != null) {
            os.write(this.vecTv2PhoneNotify, 5);
        }
    }

    public void readFrom(JceInputStream is) {
        this.errCode = is.read(this.errCode, 0, false);
        this.msg = is.readString(1, false);
        // Each list field is reassigned from the stream, replacing any list the instance held
        // before.
        this.vecPush2PhoneData = (ArrayList) is.read(cache_vecPush2PhoneData, 2, false);
        this.vecPushClarityData = (ArrayList) is.read(cache_vecPushClarityData, 3, false);
        this.vecVolumeData = (ArrayList) is.read(cache_vecVolumeData, 4, false);
        this.vecTv2PhoneNotify = (ArrayList) is.read(cache_vecTv2PhoneNotify, 5, false);
    }
}
