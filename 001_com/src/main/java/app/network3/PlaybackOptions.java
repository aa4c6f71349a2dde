/*
 * Mutable holder for five string options, with getters, setters and a toString that wraps each
 * value in single quotes for logging; no value is checked or interpreted here.
 */
package app.network3;

public class PlaybackOptions {

    /**
     * Each field starts as an empty string rather than null, so a getter returns "" until its
     * setter runs. A setter given null stores null, and toString then prints 'null'.
     */
    private String def = "";
    private String skip = "";
    private String player = "";
    private String fmt = "";
    private String projection = "";

    public String getDef() {
        return def;
    }

    public String getFmt() {
        return fmt;
    }

    public String getPlayer() {
        return player;
    }

    public String getProjection() {
        return projection;
    }

    public String getSkip() {
        return skip;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setProjection(String projection) {
        this.projection = projection;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    @Override
    public String toString() {
        return "{" +
                "def='" + def + '\'' +
                ", skip='" + skip + '\'' +
                ", player='" + player + '\'' +
                ", fmt='" + fmt + '\'' +
                ", projection='" + projection + '\'' +
                '}';
    }
}
