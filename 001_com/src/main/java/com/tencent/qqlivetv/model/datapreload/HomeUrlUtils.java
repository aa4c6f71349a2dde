/*
 * Builds the request urls and request names the page preloader uses for the home and personal
 * pages. Every url starts from one shared prefix that carries login credentials when the login has
 * not expired. The home page url then adds flags for device, navigation and display mode.
 */
package com.tencent.qqlivetv.model.datapreload;

import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import home.channel.SmartNavigationHelper;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;

public class HomeUrlUtils
{
  public static final String URL_HomePageParame = "req_type=multi";
  public static final String URLPersonalPageParame = "req_type=single&channel_ids=me";
  public static final String kURLHomePageUpdateParame = "req_type=update";

  static String getURLHomePage()
  {
    // With a valid login the openid, access token and app key are added and end with "&", so
    // callers can append the next parameter directly; otherwise the bare prefix is returned.
    return AccountProxy.isLoginNotExpired() ? UrlConstants.CGIPrefix.URL_GET_HOMEPAGE_WATERFALL + "openid=" + AccountProxy.getOpenID() + "&access_token=" + AccountProxy.getAccessToken() + "&oauth_consumer_key=" + AppConstants.OPEN_APP_ID + "&" : UrlConstants.CGIPrefix.URL_GET_HOMEPAGE_WATERFALL;
  }

  static String getHomePageUrl() {
    StringBuilder urlBuilder = new StringBuilder(getURLHomePage());
    // Appends the same text as URL_HomePageParame; each flag below is always present, set to 1/0
    // or yes/no.
    urlBuilder.append("req_type=multi");
    if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition())
      urlBuilder.append("&4kflag=1");
    else
      urlBuilder.append("&4kflag=0");
    if (AndroidNDKSyncHelper.isSupportDolby())
      urlBuilder.append("&dolby_flag=1");
    else
      urlBuilder.append("&dolby_flag=0");
    if (SmartNavigationHelper.getInstance().isPersonalNavigation())
      urlBuilder.append("&personal_nav=yes");
    else
      urlBuilder.append("&personal_nav=no");
    // Mode 2 is also the mode that selects the elder cache key in DataPreloadManager. Example: 4K
    // supported, no Dolby, plain navigation, mode 2 gives
    // req_type=multi&4kflag=1&dolby_flag=0&personal_nav=no&show_mode=old, then the Q-AS suffix.
    if (MultiModeManager.getInstance().getMode() == 2)
      urlBuilder.append("&show_mode=old");
    else
      urlBuilder.append("&show_mode=normal");
    urlBuilder.append("&Q-AS=IS_AUTO%3D2");
    return urlBuilder.toString();
  }

  static String getHomePageUpdateUrl() {
    StringBuilder urlBuilder = new StringBuilder(getURLHomePage());
    // Update requests carry only the 4K flag, without the Dolby, navigation and mode flags.
    urlBuilder.append("req_type=update");
    if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition())
      urlBuilder.append("&4kflag=1");
    else
      urlBuilder.append("&4kflag=0");
    return urlBuilder.toString();
  }

  static String getPersonalPageUrl() {
    StringBuilder urlBuilder = new StringBuilder(getURLHomePage());
    // Same text as URLPersonalPageParame, with no device or mode flags.
    urlBuilder.append("req_type=single&channel_ids=me");
    return urlBuilder.toString();
  }

  static String getHomePageRequestName() {
    // Fixed name given to PagePreloadParam.requestName for home page requests.
    return "HOMEPAGEINFO_GET_REQUEST";
  }

  static String getPersonalPageRequestName() {
    return "HOMEPAGEINFO_PERSONAL_REQUEST";
  }
}
