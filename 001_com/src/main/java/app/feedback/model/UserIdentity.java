/*
 * Identifies one account in the recent-account list. vuid is the key that UserInfoUtils matches
 * entries by. kt_login and nick are copied from the current AccountInfo at startup and are
 * replaced only when a later login event arrives for the same vuid.
 */
package app.feedback.model;

public class UserIdentity
{
    private String vuid; // tv账号id
    private String ktLogin;
    private String nick; // 昵称

    public String getKtLogin()
    {
        return ktLogin;
    }

    public String getNick()
    {
        return nick;
    }

    public String getVuid()
    {
        return vuid;
    }

    public void setKtLogin(String ktLogin)
    {
        this.ktLogin = ktLogin;
    }

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    public void setVuid(String vuid)
    {
        this.vuid = vuid;
    }

    @Override
    public String toString()
    {
        return "{" +
                "vuid='" + vuid + '\'' +
                ", kt_login='" + ktLogin + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
