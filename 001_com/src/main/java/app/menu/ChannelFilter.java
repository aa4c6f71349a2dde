/*
 * Gson-mapped filter settings for one channel: channel id and name, a filter URL string, and that
 * channel's filter entries; absent keys stay null.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChannelFilter {
    @SerializedName("str_channel_id")
    public String channelId;
    @SerializedName("str_channel_name")
    public String channelName;
    @SerializedName("str_filter_url")
    public String filterUrl;
    @SerializedName("vec_filter_list")
    public ArrayList<FilterEntry> filterList;
}
