/*
 * Record kept by the listener layers: a state compared with FETCHED or FETCHING, a timestamp
 * checked while fetching, and the guid and secret.
 */
package app.guid;

public class GuidState {
    public String state = "";
    public String timestamp = "";
    public String guid = "";
    public String secret = "";

    @Override
    public String toString() {
        return "TvGuidInfoCommon{" +
                "mState='" + state + '\'' +
                ", mTimestamp='" + timestamp + '\'' +
                ", mGuid='" + guid + '\'' +
                ", mSecret='" + secret + '\'' +
                '}';
    }
}
