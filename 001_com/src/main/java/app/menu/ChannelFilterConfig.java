/*
 * Gson-mapped filter configuration: an int from i_open_filter, the per-channel filter settings, an
 * index type and a filter parameter string.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChannelFilterConfig {
    @SerializedName("i_open_filter")
    public int openFilter;
    @SerializedName("vec_channel_filter")
    public ArrayList<ChannelFilter> channelFilters;
    @SerializedName("index_type")
    public int indexType;
    @SerializedName("str_filter_param")
    public String filterParam;
}
