package app.recommend;

import com.tencent.qqlivetv.model.sports.bean.MatchVideo;

import java.util.ArrayList;

/**
 * One player's detail as MatchPlayerDetailRequest parses it: profile, videos and buttons.
 */
public class PlayerDetail {

    private String chineseName = "";
    private String englishName = "";
    private String icon = "";
    private String jerseyNum = "";
    private String position = "";
    private String teamName = "";
    private String teamLogo = "";
    private ArrayList<MatchVideo> videos = new ArrayList<>();
    private ArrayList<ButtonData> buttons = new ArrayList<>();

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJerseyNum(String jerseyNum) {
        this.jerseyNum = jerseyNum;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public void setVideos(ArrayList<MatchVideo> videos) {
        this.videos = videos;
    }

    public void setButtons(ArrayList<ButtonData> buttons) {
        this.buttons = buttons;
    }

    public ArrayList<MatchVideo> getVideos() {
        return videos;
    }
}
