/*
 * Gson model of a channel's layout config: its id, version and layout groups.
 */
package channellayout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelConfig {
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("version")
    public String version;
    @SerializedName("groups")
    public List<LayoutGroup> groups;
}
