package app.guid;

/**
 * One stored guid record, as TvGuidUtils writes it: guid|secret|generateTime|pr|channelId[|updateFlag].
 */
public class GuidInfo {
    public String guid;
    public String secret;
    public String generateTime;
    public String pr;
    public String channelId;
    /** "true" when the server asked for the guid to be fetched again; kept by the private SP layer only. */
    public String updateFlag;

    @Override
    public String toString() {
        return "GuidInfo{guid=" + guid + ", generateTime=" + generateTime + ", pr=" + pr
                + ", channelId=" + channelId + ", updateFlag=" + updateFlag + "}";
    }
}
