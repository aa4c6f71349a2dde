/*
 * Plain holder for one parsed member-info reply. SvipRequest.parse fills it, and SvipManager reads
 * it to build the status bar JSON and to detect an expired login.
 */
package com.tencent.qqlivetv.statusbarmanager.svip;

public class SvipResponseInfo{
	/**
	 * Defaults are 0 or empty strings, so a field that parse leaves unset stays harmless to read.
	 * icon_url is the exception.
	 */
	public int ret = 0;
	public String msg = "";
	/**
	 * SvipManager compares this with ISEXPIRED to decide whether to wait for an account refresh.
	 */
	public int login_status = 0;
	/**
	 * Has no initializer, so a hand-built instance holds null here. parse sets it through
	 * optString.
	 */
	public String icon_url ;
	public String tips = "";
	public String tag = "";
	public String act_url = "";
	public String variable_unfocused_background = "";
	public String variable_focused_background = "";
	public String vip_focused_background = "";
	public String special_focused_background = "";
	public int background_height = 0;
	public int background_width = 0;
	public String login_url = "";
	public String evvivo_config = "";

	@Override
	public String toString() {
		// Feeds SvipManager's debug log line only. The output is not JSON and is not parsed back
		// anywhere in this code.
		StringBuilder builder = new StringBuilder();
		builder.append("{")
				.append("ret: ").append(ret)
				.append("msg: ").append(msg)
				.append("login_status: ").append(login_status)
				.append(", icon_url: ").append(icon_url)
				.append(", tips: ").append(tips)
				.append(", tag: ").append(tag)
				.append(", act_url: ").append(act_url)
				.append(", variable_unfocused_background : ").append(variable_unfocused_background)
				.append(", variable_focused_background: ").append(variable_focused_background)
				.append(", vip_focused_background: ").append(vip_focused_background)
				.append(", special_focused_background=: ").append(special_focused_background)
				.append(", background_height: ").append(background_height)
				.append(", background_width: ").append(background_width)
				.append(", login_url: ").append(login_url)
				.append(", evvivo_config: ").append(evvivo_config)
				.append("}");
		return builder.toString();
	}
}
