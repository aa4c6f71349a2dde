/*
 * Runs DRM provisioning and key exchange by posting to servers whose URLs arrive inside the DRM's
 * own request bytes, each shaped as url#body. Bodies go out over http through the injected
 * data-source factory, or over https through a direct HttpsURLConnection. Key acquisition is a
 * loop: a new MediaDrm is asked for provision requests whose numeric prefix says to finish, to
 * fail, or to post the payload and feed the server reply back. Static helpers convert between
 * bytes, single-byte characters and hex strings.
 */
package com.tencent.qqlive.mediaplayer.drm;

import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.drm.upstream.DataSourceInputStream;
import com.tencent.qqlive.mediaplayer.drm.upstream.DataSpec;
import com.tencent.qqlive.mediaplayer.drm.upstream.HttpDataSource;
import com.tencent.qqlive.mediaplayer.drm.util.Util;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/** A {@link MediaDrmCallback} for ChinaDRM content. */
@TargetApi(18)
public final class ChinaDRMMediaDrmCallback implements MediaDrmCallback {

  private static final String TAG = "ChinaDRMMediaDrmCallback";
  private static final String FILE_NAME = "ChinaDRMMediaDrmCallback.java";

  private static final Map<String, String> CHINADRM_KEY_REQUEST_PROPERTIES;
  static {
    HashMap<String, String> keyRequestProperties = new HashMap<>();
    keyRequestProperties.put("Content-Type", "text/xml");
    keyRequestProperties.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
    CHINADRM_KEY_REQUEST_PROPERTIES = keyRequestProperties;
  }

  private byte[] bytes;
  private final HttpDataSource.Factory dataSourceFactory;
  private final String defaultUrl;
  private final Map<String, String> keyRequestProperties;

  public ChinaDRMMediaDrmCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory) {
    this(defaultUrl, dataSourceFactory, null);
  }

  public ChinaDRMMediaDrmCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory,
      Map<String, String> optionalKeyRequestProperties) {
    this.dataSourceFactory = dataSourceFactory;
    this.defaultUrl = defaultUrl;
    this.keyRequestProperties = optionalKeyRequestProperties;
  }

  /**
   * Treats the request data as url#content and posts the content to that url, returning the raw
   * server reply; the data must contain a '#', and content stops at the next '#'.
   */
  @Override
  public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {

    Log.w("ChinaDRMCallback", "in executeProvisionRequest...");

    byte[] data = request.getData();
    byte[] result = new byte[]{0};

    // byteToString drops the final byte, so a request of '#', '#', 0 becomes "##", which marks
    // that there is nothing to post and yields {0}.
    String str = byteToString(data,data.length);
    if ("##".equals(str)) {
      return result;
    }

    // request data is formatted as "url#content"
    String[] parts = str.split("#");
    String url = parts[0];
    String content = parts[1];

    // ISO-8859-1 maps each char back to one byte, undoing byteToString; the hex round trip after
    // it gives back the same byte values.
    byte[] bytesContent = content.getBytes("ISO-8859-1");
    String hexString = ChinaDRMMediaDrmCallback.getHexString(bytesContent, true);
    bytesContent = ChinaDRMMediaDrmCallback.hexStringToBytes(hexString);

    Log.w("ChinaDRMCallback", "url=" + url);
    result = executePost(url, bytesContent, null);

    return result;
  }

  /**
   * Ignores the key request itself and returns {0}; its work is driving a provisioning exchange on
   * a new MediaDrm until the DRM reports code 0.
   */
  @Override
  public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws DeniedByServerException, UnsupportedSchemeException, KeyRequestException, IOException {

    Log.w("ChinaDRMCallback", "in executeKeyRequest...");

    byte[] result = new byte[]{0};

    MediaDrm mediaDrm = new MediaDrm(uuid);
    try {
    byte[] data = new byte[1];
    data[0] = 0;

    byte[] response = null;

    // Each pass reads a request shaped code#payload: 0 ends the loop, 1 means payload is an error
    // number, and any other code means payload is url#request to post, whose reply is handed back
    // to the DRM.
    while (true) {
      response = mediaDrm.getProvisionRequest().getData();

      String strRsped = new String(response);
      int index = strRsped.indexOf("#");
      // index is -1 when there is no '#' and 0 when the code is empty; both cases abort with -100.
      if (index <= 0) {
        QLogUtil.printTag(FILE_NAME,
            0, 10,
            TAG, "executeKeyRequest: " + "# not exist.");
        throw new KeyRequestException(-100);
      } else {
        int retCode = Integer.valueOf(strRsped.substring(0,index));
        if (retCode == 0) {
          Log.w("ChinaDRMCallback", "in executeKeyRequest OK");
          break;
        } else if (retCode != 1) {
          response = postDataToToServer(strRsped.substring(index + 1, strRsped.length()).getBytes());
        } else {
          // A payload that does not parse as an int is reported as -200.
          int errCode = Utils.optInt(strRsped.substring(index + 1), -200);
          QLogUtil.printTag(FILE_NAME,
              0, 10,
              TAG, "in executeKeyRequest error:" + errCode);
          throw new KeyRequestException(errCode);
        }
      }

      mediaDrm.provideProvisionResponse(response);
    }
    } finally {
      // Releases the MediaDrm on every path, including the thrown KeyRequestExceptions.
      mediaDrm.release();
    }
    return result;
  }

  /**
   * Each call gets a new data source; the whole response body is read into memory, and the stream
   * is closed even if reading fails.
   */
  private byte[] executePost(String url, byte[] data, Map<String, String> requestParameters)
      throws IOException {
    HttpDataSource dataSource = dataSourceFactory.createDataSource();
    dataSource.setRequestProperty("Content-Type", "application/octet-stream");
    if (requestParameters != null) {
      for (Map.Entry<String, String> requestParameter : requestParameters.entrySet()) {
        dataSource.setRequestProperty(requestParameter.getKey(), requestParameter.getValue());
      }
    }
    DataSpec dataSpec = new DataSpec(Uri.parse(url), data, 0, 0, -1L, null,
        1);
    DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
    try {
      return Util.toByteArray(inputStream);
    } finally {
      inputStream.close();
    }
  }

  /**
   * Splits data into url and request, then chooses transport by scheme; an https request is sent
   * as the text string, not as the converted bytes.
   */
  private byte[] postDataToToServer(byte[] data) throws IOException {

    String strProvisionRequest = null;
    String url = null;
    byte[] result = new byte[]{0};

    String str = ChinaDRMMediaDrmCallback.byteToString(data,data.length);
    if ("##".equals(str)) {
      return result;
    }

    // data is formatted as "url#request"
    String[] parts = str.split("#");
    url = parts[0];
    strProvisionRequest = parts[1];

    String str4Post = strProvisionRequest;

    byte[] dataBytes = str4Post.getBytes("ISO-8859-1");
    String hexString = ChinaDRMMediaDrmCallback.getHexString(dataBytes, true);
    dataBytes = ChinaDRMMediaDrmCallback.hexStringToBytes(hexString);

    String suburl = url.substring(0, 5);
    suburl = suburl.toLowerCase();
    if (suburl.equals("https")) {
      Log.i(TAG, "postDataToToServer: https");

      result = getServerResponseHttps(url, str4Post, "","","");
    } else {
      Log.i(TAG, "postDataToToServer: http");

      result = executePost(url, dataBytes, null);
    }

    return result;
  }

  /**
   * Posts postBody encoded as GBK and returns the reply text re-encoded with the platform charset;
   * any exception is printed and leaves the reply empty, so failures return an empty array. bid,
   * uid and token are not read.
   */
  public byte[] getServerResponseHttps(String url,String postBody,String bid,String uid,String token){
    HttpsURLConnection https = null;
    BufferedReader bufferedReader = null;
    String responseResult ="";

    try {
      URL qurl = new URL(url);
      https = (HttpsURLConnection) qurl.openConnection();
      https.setDoInput(true);
      https.setDoOutput(true);
      https.setRequestMethod("POST");
      byte[] postBytes = postBody.getBytes("gbk");
      https.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
      https.setUseCaches(false);

      /** 建立输出流(post方式)，提交命令 */
      https.getOutputStream().write(postBytes);
      https.getOutputStream().flush();

      // The reply is decoded with the platform default charset, so the bytes returned may differ
      // from the bytes the server sent.
      bufferedReader=new BufferedReader(new InputStreamReader(https.getInputStream()));

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      char[] buffer = new char[2048];
      int size = -1;
      try {
        if(bos!=null){
          while((size = bufferedReader.read(buffer))!=-1){
            String strRead = new String(buffer, 0, size);
            bos.write(strRead.getBytes());
          }
          responseResult = bos.toString();
          bos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e){
      e.printStackTrace();
    }

    // Cleanup runs after the try block so the reader and connection are released whether or not
    // the request threw.
    if (bufferedReader!=null) {
      try {
        bufferedReader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (https != null) {
      https.disconnect();
    }

    return responseResult.getBytes();
  }

  /**
   * Builds a string from the first size - 1 bytes, one char per byte in 0–255; for data {'a', 'b',
   * 0} and size 3 it returns "ab".
   */
  public static String byteToString(byte[] data, long size) {
    String str = "";

    for (int i = 0; i < size - 1; i++) {
      str +=(char) (data[i] & 0xFF);
    }
    return str;
  }


  /**
   * Reads two hex digits per byte and ignores a trailing odd digit; "0A1F" gives {0x0A, 0x1F}.
   * Input is uppercased because charToByte only finds uppercase digits.
   */
  public static byte[] hexStringToBytes(String hexString) {
    if (hexString == null || hexString.equals("")) return null;
    hexString = hexString.toUpperCase();
    int length = hexString.length() / 2;
    char[] hexChars = hexString.toCharArray();
    byte[] d = new byte[length];
    for (int i = 0; i < length; i++) {
      int pos = i * 2;
      d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
    }
    return d;
  }

  public static String getHexString(byte[] b, boolean uppercase) {
    String temp = "";
    for (int i = 0; i < b.length; i++) {
      // Adding 256 forces three hex digits, and substring(1) drops the leading '1' to keep zero
      // padding: 0x0A becomes 266, "10a", then "0a".
      temp = temp + Integer.toString((b[i] & 0xFF) + 256, 16).substring(1);
    }
    temp = (uppercase ? temp.toUpperCase() : temp);
    return temp;
  }

  /**
   * Returns the digit's position in the uppercase table, or -1 cast to byte for any other
   * character.
   */
  public static byte charToByte(char c) {
    return (byte) "0123456789ABCDEF".indexOf(c);
  }

}
