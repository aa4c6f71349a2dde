/*
 * Extends the card style with VIP block images read from a home-page style sheet. bind fills the
 * base card fields through bindStyle, then the image and button strings through
 * StyleUtils.getString. equals and hashCode compare those strings on top of the base comparison.
 */
package app.style;

import com.lanvenex.video.data.jce.base_struct.Value;

import java.util.Map;

/**
 * VIP Block的辅助样式
 */
public class VipStyle extends CardStyle {

    /**
     * These fields start as empty strings, but bind overwrites them with null whenever the sheet
     * lacks the key.
     */
    public String headImg = "";
    // privilege_pic的大图
    public String privilegeLargePic = "";
    // privilege_pic的小图
    public String privilegeSmallPic = "";
    // vip_button样式
    public String vipButtonNormal = "";
    // vip_button样式
    public String vipButtonFocus = "";

    /**
     * 解析样式
     */
    public void bind(Map<String, Value> ssm) {
        bindStyle(ssm, "");
        headImg = StyleUtils.getString(ssm, "head_img");
        // The size keys choose between children. If privilege_pic has a single child, both fields
        // receive that same value.
        privilegeLargePic = StyleUtils.getString(ssm, "privilege_pic", "408x108");
        privilegeSmallPic = StyleUtils.getString(ssm, "privilege_pic", "309x104");
        // Walks vip_button, then foreground, then 32x32, then focus or normal. A level with only
        // one child is taken whatever its key.
        vipButtonFocus = StyleUtils.getString(ssm, "vip_button", "foreground", "32x32", "focus");
        vipButtonNormal = StyleUtils.getString(ssm, "vip_button", "foreground", "32x32", "normal");
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so a plain CardStyle never equals a VipStyle.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The base style fields must match before the VIP strings are compared.
        if (!super.equals(o)) {
            return false;
        }
        VipStyle vipStyle = (VipStyle) o;
        if (this.privilegeLargePic != null ? !this.privilegeLargePic.equals(vipStyle.privilegeLargePic)
                : vipStyle.privilegeLargePic != null) {
            return false;
        }
        if (this.privilegeSmallPic != null ? !this.privilegeSmallPic.equals(vipStyle.privilegeSmallPic)
                : vipStyle.privilegeSmallPic != null) {
            return false;
        }
        if (this.headImg != null ? !this.headImg.equals(vipStyle.headImg) : vipStyle.headImg != null) {
            return false;
        }
        if (this.vipButtonNormal != null ? !this.vipButtonNormal.equals(vipStyle.vipButtonNormal)
                : vipStyle.vipButtonNormal != null) {
            return false;
        }
        return this.vipButtonFocus != null ? this.vipButtonFocus.equals(vipStyle.vipButtonFocus) : vipStyle.vipButtonFocus == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same five strings as equals into the base hash, so equal objects hash alike.
        int result = super.hashCode();
        result = 31 * result + (this.privilegeLargePic != null ? this.privilegeLargePic.hashCode() : 0);
        result = 31 * result + (this.privilegeSmallPic != null ? this.privilegeSmallPic.hashCode() : 0);
        result = 31 * result + (this.headImg != null ? this.headImg.hashCode() : 0);
        result = 31 * result + (this.vipButtonNormal != null ? this.vipButtonNormal.hashCode() : 0);
        result = 31 * result + (this.vipButtonFocus != null ? this.vipButtonFocus.hashCode() : 0);
        return result;
    }
}
