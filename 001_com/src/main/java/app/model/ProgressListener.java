package app.model;

/**
 * What the H5 pay page hands to the platform bridge about the video being paid for: the page url,
 * the ptag, the cover and video ids, the episode count of the playing collection (-1 when none)
 * and the VIP sources.
 */
public class ProgressListener {
    public String actionUrl;
    public String ptag;
    public String ptagSuffix;
    public String cid;
    public String vid;
    public int cType;
    public int firstSource;
    public int secondSource;
}
