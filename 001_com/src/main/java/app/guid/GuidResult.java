/*
 * Answer to the guid request; requestGuid reads guid, secret, generaTime and uuid, and may fill in
 * an empty secret.
 */
package app.guid;

public class GuidResult {
    public int generaTime;
    public String guid;
    public String secret;
    public String uuid;

    @Override
    public String toString() {
        return "TvGuidResponse{" +
                "guid='" + guid + '\'' +
                ", guidSecret='" + secret + '\'' +
                ", generaTime=" + generaTime +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
