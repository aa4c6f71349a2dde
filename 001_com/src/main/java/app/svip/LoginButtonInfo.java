package app.svip;

/**
 * The login button of the SVIP panel as the server describes it: avatar images for the focused,
 * unfocused and VIP states, and a short and a long text.
 */
public class LoginButtonInfo {
    public String avatarFocus;
    public String avatarUnfocus;
    public String avatarVipFocus;
    public String textShort;
    public String textLong;
}
