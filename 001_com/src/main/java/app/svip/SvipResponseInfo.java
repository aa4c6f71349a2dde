/*
 * Holds the fields that SvipRequest.parse reads from the reply, as public mutable fields. Strings
 * default to empty and ints to 0, so a reply missing a field reads the same as one carrying an
 * empty value. loginButton and reportInfo start as null instead.
 */
package app.svip;

public class SvipResponseInfo {
    public int ret = 0;
    public String msg = "";
    public int loginStatus = 0;
    public String iconUrl = "";
    public String tips = "";
    public String tag = "";
    public String actUrl = "";
    public String variableUnfocusedBackground = "";
    public String variableFocusedBackground = "";
    public String vipFocusedBackground = "";
    public String specialFocusedBackground = "";
    public int backgroundHeight = 0;
    public int backgroundWidth = 0;
    public String loginUrl = "";
    public String evvivoConfig = "";
    public String actEvvivoConfig = "";
    public String levelIconUrl = "";
    public String bubbleText = "";
    public LoginButtonInfo loginButton;
    public String reportInfo;
    public String levelMiniIconUrl;

    /**
     * Only these three fields lack initializers: loginButton and reportInfo stay null until
     * parsed, and levelMiniIconUrl matches the other strings' empty default.
     */
    public SvipResponseInfo() {
        this.loginButton = null;
        this.reportInfo = null;
        this.levelMiniIconUrl = "";
    }

    @Override
    public String toString() {
        // Joins all fields into one string. A null loginButton prints as empty, while a null
        // reportInfo prints as the text null.
        return "{" +
                "ret: " + this.ret +
                "msg: " + this.msg +
                "loginStatus: " + this.loginStatus +
                ", iconUrl: " + this.iconUrl +
                ", levelIconUrl: " + this.levelIconUrl +
                ", tips: " + this.tips +
                ", tag: " + this.tag +
                ", actUrl: " + this.actUrl +
                ", variableUnfocusedBackground : " + this.variableUnfocusedBackground +
                ", variableFocusedBackground: " + this.variableFocusedBackground +
                ", vipFocusedBackground: " + this.vipFocusedBackground +
                ", specialFocusedBackground=: " + this.specialFocusedBackground +
                ", backgroundHeight: " + this.backgroundHeight +
                ", backgroundWidth: " + this.backgroundWidth +
                ", loginUrl: " + this.loginUrl +
                ", evvivoConfig: " + this.evvivoConfig +
                ", actEvvivoConfig: " + this.actEvvivoConfig +
                ",bubbleText:" + this.bubbleText +
                ",loginButton:" + (this.loginButton == null ? "" : this.loginButton.toString()) +
                ",reportInfo:" + this.reportInfo +
                ",levelMiniIconUrl: " + this.levelMiniIconUrl +
                "}";
    }
}
