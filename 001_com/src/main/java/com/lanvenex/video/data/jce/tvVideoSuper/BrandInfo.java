/*
 * Holds a brand's description, its logo with width and height, and its name. It converts these to
 * and from a JCE stream under tags 1 to 5, and to and from a JSON string through AccountInfoJson.
 * It also supplies a shallow clone, field-wise equality and a constant hash code.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import app.json2.AccountInfoJson;

public final class BrandInfo extends JceStruct implements Cloneable{

    public String brandDesc = "";

    public String brandLogo = "";

    public int logoWidth = 0;

    public int logoHeight = 0;

    public String brandName = "";

    public BrandInfo() {
    
    }

    public BrandInfo(String brandDesc, String brandLogo, int logoWidth, int logoHeight, String brandName) {
        this.brandDesc = brandDesc;
        this.brandLogo = brandLogo;
        this.logoWidth = logoWidth;
        this.logoHeight = logoHeight;
        this.brandName = brandName;
    }
    
    public void readFrom(JceInputStream _is) {
        // Tags start at 1 and are all optional; the two ints fall back to their current values
        // when absent.
        this.brandDesc = _is.readString(1, false);
        this.brandLogo = _is.readString(2, false);
        this.logoWidth = _is.read(this.logoWidth, 3, false);
        this.logoHeight = _is.read(this.logoHeight, 4, false);
        this.brandName = _is.readString(5, false);
    }
    
    public void writeTo(JceOutputStream _os) {
        if (this.brandDesc != null) {
            _os.write(this.brandDesc, 1);
        }
        if (this.brandLogo != null) {
            _os.write(this.brandLogo, 2);
        }
        _os.write(this.logoWidth, 3);
        _os.write(this.logoHeight, 4);
        if (this.brandName != null) {
            _os.write(this.brandName, 5);
        }
    }

    public String className() {
        return "TvVideoSuper.BrandInfo";
    }
    
    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.BrandInfo";
    }
    
    public void readFromJsonString(String jsonString) throws JSONException {
        // Parses into a temporary BrandInfo and copies its five fields into this one, so the
        // receiver is updated in place rather than replaced.
        BrandInfo o = AccountInfoJson.fromJson(jsonString, BrandInfo.class);
        this.brandDesc = o.brandDesc;
        this.brandLogo = o.brandLogo;
        this.logoWidth = o.logoWidth;
        this.logoHeight = o.logoHeight;
        this.brandName = o.brandName;
    }
    
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
    
    public Object clone() {
        Object o = null;
        try {
            // A shallow field copy from Object.clone, allowed because the class implements
            // Cloneable; if the exception is thrown anyway, null is returned.
            o = super.clone();
        }catch (CloneNotSupportedException ex) {
        }
        return o;
    }
    
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BrandInfo t = (BrandInfo) o;
        // Compares all five fields through JceUtil.equals; a null argument gives false.
        return (JceUtil.equals(this.brandDesc, t.brandDesc) && JceUtil.equals(this.brandLogo, t.brandLogo) && JceUtil.equals(this.logoWidth, t.logoWidth) && JceUtil.equals(this.logoHeight, t.logoHeight) && JceUtil.equals(this.brandName, t.brandName));
    }

    public int hashCode() {
        try {
            // Throws and catches an exception only to print its stack trace, then returns 0 for
            // every instance, which stays consistent with equals.
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

}
