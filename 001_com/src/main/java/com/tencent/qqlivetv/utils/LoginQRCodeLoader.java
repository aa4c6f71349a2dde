/*
 * Produces the login QR code image shown on the TV. loadInto asks Glide for a server-rendered code
 * whose payload is the scan-report URL, built from the device, the view info, the last account and
 * any local socket session. If that load fails and the config flag allows it, fallbackLoad starts
 * a tiny-key request on the shared tinyKeyTask. The result is then drawn locally as a QR bitmap,
 * from either the short forward URL or a trimmed copy of the full URL. Local bitmaps are made on
 * the calling thread and handed to the DrawableSetter on the main thread, and cancel stops a
 * running tiny-key request.
 */
package com.tencent.qqlivetv.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;

import app.account2.VipInfoUtils;
import app.glide.GlideUtils;
import app.util.IpConfigFetcher;

import tinyurl.ChildTinyUrlMaker;
import tinyurl.TinyUrlCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import app.app.login.WebSocketInfo;
import app.app.login.WebSocketManagerHelper;

public class LoginQRCodeLoader {
   /**
    * Built once at class load. It ends in rootdomain= so that buildRequestUrl fills that value by
    * appending getServerDomain() right after the base, and the domain chosen by isDebugVersion at
    * that moment stays fixed for the process.
    */
   private static final String scanReportUrlBase =
      HttpHelper.getAPPRequestType() + getServerDomain() +
      "/i-tvbin/login/scanreport?code=KT_WEB_LOGIN_ALL&msgtype=3&logintype=1&protocol=https&rootdomain=";

   /**
    * Server endpoint that renders the code as an image; createQrCodeUrl appends the encoded
    * payload and a time value to it.
    */
   private static final String qrCodeUrlBase =
      HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/login/qrencode?size=150";

   /**
    * Prefix for the short URL; buildTinyKeyUrl appends the key directly with no encoding.
    */
   private static final String tinyKeyForwardUrlBase =
      HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/tiny_key/forward/";

   /**
    * guid and viewInfo are fixed per loader, but ftime, the stored config values and the
    * last-account fields are read again each time a payload is built.
    */
   private final String guid;
   private final QrCodeViewInfo viewInfo;
   /**
    * Created by the first fallback and reused by later ones; cancel stops it.
    */
   private ChildTinyUrlMaker tinyKeyTask;

   private LoginQRCodeLoader(String guid, QrCodeViewInfo viewInfo) {
      this.guid = guid;
      this.viewInfo = viewInfo;
   }

   /**
    * Time reported by RenbeLixManager, used as ftime in the payload and as time on the image URL.
    */
   public static long getSyncTime() {
      return RenbeLixManager.getInstance().getCurrentTimeSync();
   }

   /**
    * The payload goes through encodeUrl so that its own & and = characters stay inside the single
    * url parameter of the qrencode request; time is appended after it.
    */
   private static String createQrCodeUrl(String requestUrl) {
      StringBuilder urlBuilder = new StringBuilder(qrCodeUrlBase);
      urlBuilder.append("&url=");
      urlBuilder.append(CommonUtils2.encodeUrl(requestUrl, ""));
      urlBuilder.append("&time=");
      urlBuilder.append(getSyncTime());
      String qrCodeUrl = urlBuilder.toString();
      // The URL carries login tokens, so only its length is logged
      StringBuilder logBuilder = new StringBuilder();
      logBuilder.append("qrcode createQrCodeUrl, length: ");
      logBuilder.append(qrCodeUrl.length());
      TVCommonLog.i("LoginQRCodeLoader", logBuilder.toString());
      return qrCodeUrl;
   }

   static ChildTinyUrlMaker newTinyKeyTask() {
      return new ChildTinyUrlMaker();
   }

   private static String buildTinyKeyUrl(String tinyKey) {
      StringBuilder urlBuilder = new StringBuilder(tinyKeyForwardUrlBase);
      urlBuilder.append(tinyKey);
      return urlBuilder.toString();
   }

   /**
    * Read on every failed load, so a config change applies to the next failure; any value other
    * than 1 turns the fallback off.
    */
   public static boolean isFallbackSupported() {
      return ConfigManager.getInstance().getConfigIntValue("login_qrcode_fallback_support") == 1;
   }

   private RequestBuilder<Drawable> buildGlideRequest(RequestManager manager, final DrawableSetter setter) {
      // The payload is built once and captured, so the fallback encodes exactly the URL that Glide
      // was asked to render.
      final String requestUrl = buildRequestUrl(this.guid, this.viewInfo);
      return manager.load(createQrCodeUrl(requestUrl)).addListener(new RequestListener<Drawable>() {
         @Override
         public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            TVCommonLog.w("LoginQRCodeLoader", "qrcode load failed");
            // Returning true tells Glide the failure was handled, so the target's own failure
            // callback is skipped; returning false leaves Glide's normal failure handling in
            // place.
            return LoginQRCodeLoader.this.fallbackLoad(requestUrl, setter);
         }

         @Override
         public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // false lets Glide deliver the drawable to the target as usual.
            return false;
         }
      });
   }

   /**
    * Appends the previous account's fields to builder and returns the whole URL. If vip_infos is
    * not valid JSON, the exception comes before any last_ parameter is added. If encoding fails,
    * the parameters written up to that point remain. In both cases the error is logged and the
    * partly built URL is returned.
    */
   private static String appendLastLoginInfo(StringBuilder builder) {
      LastAccountInfo info = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();

      try {
         JSONArray vipArray = null;
         // An empty vip_infos leaves vipInfos null, and every end time below then comes out as 0.
         if (!TextUtils.isEmpty(info.vip_infos)) {
            vipArray = new JSONArray(info.vip_infos);
         }

         ArrayList<VipInfo> vipInfos = null;
         if (vipArray != null && vipArray.length() > 0) {
            vipInfos = VipInfoUtils.parseVipInfoArray(vipArray);
         }

         builder.append("&last_kt_login=");
         builder.append(info.kt_login);
         builder.append("&last_kt_nick_name=");
         // The nickname is encoded twice, so an & becomes %26 and then %2526.
         builder.append(URLEncoder.encode(URLEncoder.encode(info.kt_nick_name, "UTF-8"), "UTF-8"));
         builder.append("&last_appid=");
         builder.append(info.app_id);
         builder.append("&last_openid=");
         builder.append(info.open_id);
         builder.append("&last_access_token=");
         builder.append(info.access_token);
         builder.append("&last_vuserid=");
         builder.append(info.vuserid);
         builder.append("&last_vusession=");
         builder.append(info.vusession);
         builder.append("&last_svip_end_time=");
         builder.append(getVipEndTime(vipInfos, LoginQRCodeLoader.VipType.SVIP));
         builder.append("&last_snba_end_time=");
         builder.append(getVipEndTime(vipInfos, LoginQRCodeLoader.VipType.SNBA));
         builder.append("&last_nba_end_time=");
         builder.append(getVipEndTime(vipInfos, LoginQRCodeLoader.VipType.NBA));
      } catch (JSONException | UnsupportedEncodingException e) {
         TVCommonLog.e("LoginQRCodeLoader", "getLastLoginInfo error: ", e);
      }

      return builder.toString();
   }

   private static String getServerDomain() {
      String domain;
      if (GlobalCompileConfig.isDebugVersion()) {
         domain = "test.tvportal.example";
      } else {
         domain = "tvportal.example";
      }

      return domain;
   }

   /**
    * Returns end of the first entry that matches type, or 0 when the list is null, empty or has no
    * match. Example: entries with vip_bid 3002 end 100 and vip_bid 3003 end 200 give NBA 100 and
    * SNBA 200, and SVIP 0 unless one of them has bidtype 888.
    */
   private static int getVipEndTime(ArrayList<VipInfo> vipInfos, LoginQRCodeLoader.VipType type) {
      if (vipInfos != null && !vipInfos.isEmpty()) {
         for (VipInfo vipInfo : vipInfos) {
            if (isVipOfType(vipInfo, type)) {
               return vipInfo.end;
            }
         }
      }

      return 0;
   }

   /**
    * NBA and SNBA match on vip_bid and SVIP on bidtype, so one entry can match SVIP as well as one
    * of the other two.
    */
   private static boolean isVipOfType(VipInfo vipInfo, LoginQRCodeLoader.VipType type) {
      boolean matches;
      switch (type) {
         case NBA:
            if (vipInfo.vip_bid == 3002) {
               matches = true;
            } else {
               matches = false;
            }
            break;
         case SNBA:
            if (vipInfo.vip_bid == 3003) {
               matches = true;
            } else {
               matches = false;
            }
            break;
         case SVIP:
            if (vipInfo.bidtype == 888) {
               matches = true;
            } else {
               matches = false;
            }
            break;
         default:
            matches = false;
      }

      return matches;
   }

   /**
    * Reached on the main thread through generateQrCode; a null bitmap from the encoder is logged
    * and a null drawable is passed to the setter.
    */
   private static void setQrCodeBitmap(Bitmap bitmap, DrawableSetter setter) {
      if (bitmap == null) {
         TVCommonLog.w("LoginQRCodeLoader", "QRCode image generate failed.");
         setter.setDrawable((Drawable)null);
      } else {
         setter.setDrawable(new BitmapDrawable(ApplicationConfig.getAppContext().getResources(), bitmap));
      }
   }

   private static String buildRequestUrl(String guid, QrCodeViewInfo info) {
      // Boss channel and login-support values come from MMKV, with fixed defaults when nothing is
      // stored; they are appended to the URL unencoded.
      String bossChannel = MmkvUtils.getString("web_cfg_kt_boss_channel", "tx_snm");
      String loginSupport = MmkvUtils.getString("web_cfg_kt_login_support", "qq,wx,ph");
      StringBuilder builder = new StringBuilder(scanReportUrlBase);
      // Fills the rootdomain value left open at the end of scanReportUrlBase.
      builder.append(getServerDomain());
      builder.append("&guid=");
      builder.append(guid);
      builder.append("&qua_info=");
      builder.append(DeviceHelper.getTvAppQua(true));
      builder.append("&tvid=");
      builder.append(DeviceHelper.getGUID());
      builder.append("&appver=");
      builder.append(AppUtils.getAppVersion());
      builder.append("&bid=");
      builder.append("41002");
      builder.append("&from=");
      builder.append(CommonUtils2.encodeUrl(info.from, ""));
      builder.append("&source1=");
      builder.append(CommonUtils2.encodeUrl(info.source1, ""));
      builder.append("&source2=");
      builder.append(CommonUtils2.encodeUrl(info.source2, ""));
      builder.append("&ptag=");
      builder.append(CommonUtils2.encodeUrl(info.ptag, ""));
      builder.append("&ab_ext_str=");
      builder.append(CommonUtils2.encodeUrl(info.ab_ext_str, ""));
      builder.append("&appid=");
      builder.append(UserAccountInfoServer.getInstance().getUserInfo().getAppId());
      builder.append("&cid=");
      builder.append(info.cid);
      builder.append("&ftime=");
      builder.append(getSyncTime());
      builder.append("&defright=");
      builder.append(1);
      // The three iot parameters are sent with empty values.
      builder.append("&iot_sn=");
      builder.append("&iot_pid=");
      builder.append("&iot_token=");
      builder.append("&kt_boss_channel=");
      builder.append(bossChannel);
      builder.append("&kt_login_support=");
      builder.append(loginSupport);
      builder.append("&client_ip=");
      builder.append(CommonUtils2.encodeUrl(IpConfigFetcher.getClientIp(false), ""));
      // Looked up by the view info's uniqueKey; it can be null, which skips the local-login block.
      WebSocketInfo loginInfo = WebSocketManagerHelper.getInstance().getWebSocketInfo(info.uniqueKey);
      // The local-login parameters are added only when the socket info has a non-empty session id. The
      // login key is encoded twice, like the nickname.
      if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getSessionId())) {
         builder.append("&local_ip=");
         builder.append(CommonUtils2.encodeUrl(loginInfo.getHost(), ""));
         builder.append("&local_port=");
         builder.append(loginInfo.getPort());
         builder.append("&login_key=");
         builder.append(CommonUtils2.encodeUrl(CommonUtils2.encodeUrl(loginInfo.getSessionId(), ""), ""));
         builder.append("&tvskey=");
         builder.append(LanmeVan.getTVSKey(ApplicationConfig.getAppContext()));
      }

      // Adds the last-account parameters and yields the final URL string.
      String url = appendLastLoginInfo(builder);
      // The URL carries login tokens and is left out of the log
      StringBuilder logBuilder = new StringBuilder();
      logBuilder.append("qrcode makeRequestUrl ktBossChannel: ");
      logBuilder.append(bossChannel);
      logBuilder.append(", ktLoginSupport: ");
      logBuilder.append(loginSupport);
      TVCommonLog.i("LoginQRCodeLoader", logBuilder.toString());
      return url;
   }

   /**
    * Builds the image URL the same way loadInto does, but does not load it.
    */
   public static String buildQrCodeUrl(String guid, QrCodeViewInfo info) {
      return createQrCodeUrl(buildRequestUrl(guid, info));
   }

   public static LoginQRCodeLoader create(String guid, QrCodeViewInfo info) {
      return new LoginQRCodeLoader(guid, info);
   }

   /**
    * Encodes url into a 600x600 bitmap on the calling thread, which is a pool thread when reached
    * from the tiny-key callback, then posts the result to the setter on the main thread.
    */
   private static void generateQrCode(final String url, final DrawableSetter setter) {
      TVCommonLog.i("LoginQRCodeLoader", "generate qrcode, url length: " + url.length());
      final Bitmap bitmap = QRCodeUtils.createImage(600, 600, url);
      MainThreadUtils.post(new Runnable() {
         public void run() {
            LoginQRCodeLoader.setQrCodeBitmap(bitmap, setter);
         }
      });
   }

   /**
    * With no configured list, the full URL is encoded as is. Otherwise the comma-separated names
    * from login_qrcode_minimum_required_arg_list are passed to CommonUtils2.keepUrlParams, and its
    * result is encoded instead.
    */
   public static void loadMinifiedQrCode(String url, final DrawableSetter setter) {
      String requiredArgs = ConfigManager.getInstance().getConfig("login_qrcode_minimum_required_arg_list", "");
      if (TextUtils.isEmpty(requiredArgs)) {
         generateQrCode(url, setter);
      } else {
         url = CommonUtils2.keepUrlParams(url, requiredArgs.split(","));
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("minifiedUrl length is ");
         logBuilder.append(url.length());
         TVCommonLog.i("LoginQRCodeLoader", logBuilder.toString());
         generateQrCode(url, setter);
      }

   }

   /**
    * Encodes tinyKeyForwardUrlBase followed by the key.
    */
   public static void loadTinyKeyQrCode(String tinyKey, DrawableSetter setter) {
      generateQrCode(buildTinyKeyUrl(tinyKey), setter);
   }

   // Uses the tiny key when one came back, else falls back to the minified full URL
   private static void onTinyKeyOutput(String tinyKey, String inputParams, boolean success, ChildTinyUrlMaker task, String url, DrawableSetter setter) {
      TVCommonLog.i("LoginQRCodeLoader", "onTinyKeyOutput: tinyKey: " + tinyKey);
      if (success && !TextUtils.isEmpty(tinyKey)) {
         LoginQRCodeLoader.loadTinyKeyQrCode(tinyKey, setter);
      } else {
         task.stop();
         LoginQRCodeLoader.loadMinifiedQrCode(url, setter);
      }
   }

   /**
    * The first call creates the task and enables its retry policy. Later calls stop the running
    * request and start the same task again, so each new request replaces the previous one on this
    * loader.
    */
   private void requestTinyKey(final String url, final DrawableSetter setter) {
      if (this.tinyKeyTask != null) {
         this.tinyKeyTask.stop();
      } else {
         this.tinyKeyTask = newTinyKeyTask();
         this.tinyKeyTask.enableRetryPolicy();
      }

      final ChildTinyUrlMaker task = this.tinyKeyTask;
      task.start(new TinyUrlCallback() {
         @Override
         public String buildParams(boolean rebuild) {
            // Returns the same URL whether or not rebuild is set.
            return url;
         }

         @Override
         public void onResult(final String inputParams, boolean ignoredFlag, final boolean success, final String tinyKey) {
            // The result is moved to a pool thread, where generateQrCode encodes the bitmap before
            // posting it to the main thread.
            ThreadPoolUtils.execTask(new Runnable() {
               public void run() {
                  onTinyKeyOutput(tinyKey, inputParams, success, task, url, setter);
               }
            });
         }
      });
   }

   /**
    * Starts the server-rendered load through Glide bound to viewModel; a failed load reaches
    * fallbackLoad through the listener.
    */
   public void loadInto(TvViewModel<?> viewModel, DrawableTagSetter tagSetter, DrawableSetter setter) {
      GlideUtils.loadPictureWithSetter(viewModel, this.buildGlideRequest(GlideServiceHelper.getGlideService().with(viewModel), setter), tagSetter, setter);
   }

   /**
    * Returns whether the failure was taken over, and that value becomes the listener's answer to
    * Glide.
    */
   boolean fallbackLoad(String url, DrawableSetter setter) {
      if (!isFallbackSupported()) {
         return false;
      } else {
         this.requestTinyKey(url, setter);
         return true;
      }
   }

   /**
    * Stops a running tiny-key request; it does nothing if no fallback has run yet.
    */
   public void cancel() {
      if (this.tinyKeyTask != null) {
         this.tinyKeyTask.stop();
      }

   }

   /**
    * Kinds of VIP end time sent in the last-account parameters.
    */
   static enum VipType {
      SVIP,
      SNBA,
      NBA;
   }
}
