/*
 * Gson-mapped top-level menu configuration: an int jump type, the menu list, and the channel
 * filter settings.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

public class MenuConfig {
    @SerializedName("i_jump_type")
    public int jumpType;
    @SerializedName("st_menu_info")
    public MenuInfo2 menuInfo;
    @SerializedName("st_list_channel_filter")
    public ChannelFilterConfig channelFilter;
}
