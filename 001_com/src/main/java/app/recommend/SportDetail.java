package app.recommend;

import com.tencent.qqlivetv.model.sports.bean.MatchVideo;

import java.util.ArrayList;

/**
 * One team's detail as MatchTeamDetailRequest parses it: profile, standing, videos and buttons.
 */
public class SportDetail {

    private String teamId = "";
    private String teamName = "";
    private String teamLogo = "";
    private String scoreWording = "";
    private String serial = "";
    private String division = "";
    private String venue = "";
    private int total;
    private ArrayList<MatchVideo> videoList = new ArrayList<>();
    private ArrayList<ButtonData> buttons = new ArrayList<>();

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public void setScoreWording(String scoreWording) {
        this.scoreWording = scoreWording;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVideoList(ArrayList<MatchVideo> videoList) {
        this.videoList = videoList;
    }

    public void setButtons(ArrayList<ButtonData> buttons) {
        this.buttons = buttons;
    }

    public ArrayList<MatchVideo> getVideoList() {
        return videoList;
    }
}
