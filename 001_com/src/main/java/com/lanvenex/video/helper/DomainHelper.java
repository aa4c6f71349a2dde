/*
 * Maps configured host names and URLs to dual-stack alternatives when DomainHelperUtils reports
 * dual-stack mode. Hosts are looked up in the shared domain map, which is loaded on first use.
 * URLs are split by getDomainFromUrl into the part before the host, the host and the rest, and
 * only the host span is swapped. Projection domains use fixed substring replacements instead of
 * the map. When dual-stack is off or the input is empty, the replacement methods return their
 * input unchanged.
 */
package com.lanvenex.video.helper;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

/**
 * 域名处理类::双栈网络支持
 */
public class DomainHelper {

    /**
     * 返回云游动态域名中 "gamematrix." 之后的部分
     *
     * @return 域名后缀，不含 "gamematrix." 时返回 null
     */
    public static String getCommonDomainSuffix() {
        String domain = getGameDomainFromConfig();
        String domainPattern = "gamematrix.";
        if (!domain.contains(domainPattern)) {
            return null;
        }
        // Uses the first occurrence. For example, "a.gamematrix.b.c" gives "b.c".
        return domain.substring(domain.indexOf(domainPattern) + domainPattern.length());
    }


    /**
     * Result of getDomainFromUrl: the host text and its start-inclusive, end-exclusive span in
     * mUrl. When no "://" is found, mIsUrl is false, both positions stay -1 and the domain is
     * empty.
     */
    private static class UrlDomainInfo {
        private String mUrl;
        private String mDomain;

        private int mDomainStartPos;
        private int mDomainEndPos;

        private boolean mIsUrl;

        public String getDomain() {
            return mDomain;
        }

        public int getDomainEndPos() {
            return mDomainEndPos;
        }

        public int getDomainStartPos() {
            return mDomainStartPos;
        }

        public boolean getIsUrl() {
            return mIsUrl;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setDomain(String mDomain) {
            this.mDomain = mDomain;
        }

        public void setDomainEndPos(int mDomainEndPos) {
            this.mDomainEndPos = mDomainEndPos;
        }

        public void setDomainStartPos(int mDomainStartPos) {
            this.mDomainStartPos = mDomainStartPos;
        }

        public void setIsUrl(boolean mIsUrls) {
            this.mIsUrl = mIsUrls;
        }

        public void setUrl(String mUrl) {
            this.mUrl = mUrl;
        }
    }

    private static UrlDomainInfo getDomainFromUrl(String url) {
        UrlDomainInfo urlDomainInfo = new UrlDomainInfo();
        String domain = "";
        int domainStart = -1;
        int domainEnd = -1;
        boolean isUrl = false;

        //检查url是否含有 "://",如果是按照URL来解析
        int pos = url.indexOf("://");
        // The host starts right after "://" and ends at whichever comes first of ":" or "/", or at
        // the end of the string when neither follows.
        if (pos != -1) {
            domainStart = pos + "://".length();
            domainEnd = url.indexOf("/", domainStart); // get first "/"
            int domainEndEx = url.indexOf(":", domainStart);

            // domain ends at ":" only when it comes before "/"
            domainEnd = domainEnd != -1 ? (domainEndEx > 0 && domainEndEx < domainEnd ? domainEndEx : domainEnd) : domainEndEx != -1 ? domainEndEx : url.length();

            domain = url.substring(domainStart,domainEnd);

            isUrl = true;
        }

        urlDomainInfo.setUrl(url);
        urlDomainInfo.setDomain(domain);
        urlDomainInfo.setDomainStartPos(domainStart);
        urlDomainInfo.setDomainEndPos(domainEnd);
        urlDomainInfo.setIsUrl(isUrl);

        return urlDomainInfo;
    }

    public static String getGameDomainFromConfig() {
        String domain;
        // Flag 2 selects GAMEMATRIX_HOST and any other flag selects the default host key. Either
        // result then goes through the dual-stack map.
        if (DeviceHelper.getCurrentDomainFlag() == 2) {
            domain = ConfigManager.getInstance().getConfig("GAMEMATRIX_HOST", "");
        } else {
            domain = ConfigManager.getInstance().getConfig("GAMEMATRIX_HOST_DEFAULT", "");
        }
        domain = getHttpConfigDomain(domain);
        return domain;
    }

    /**
     * 通过域名映射表换取指定域名的替代域名
     *
     * @param cfgDomain 要替换的域名
     * @return 映射表中有此域名则返回其替代域名，否则返回原域名
     */
    public static String getHttpConfigDomain(String cfgDomain) {
        if (TextUtils.isEmpty(cfgDomain)) {
            return cfgDomain;
        }

        if (!isUseDualStackDomain()) {
            return cfgDomain;
        }

        // The first call loads the main file synchronously. The low-priority and server entries
        // arrive later on an IO thread, so early lookups may see only the main file's mappings.
        DomainHelperUtils.loadDomainMap();

        String replacedDomain = DomainHelperUtils.getDomainMap().get(cfgDomain);

        String finalDomain;
        if (!TextUtils.isEmpty(replacedDomain)) {
            finalDomain = replacedDomain;
        } else {
            finalDomain = cfgDomain;
        }

        TVCommonLog.isDebug();
        return finalDomain;
    }

    /**
     * 获取投屏CGI域名(双栈支持)
     *
     * @param cfgDomain 配置的域名
     * @return 域名
     */
    public static String getProjectionCgiHttpConfigDomain(String cfgDomain) {
        if (TextUtils.isEmpty(cfgDomain)) {
            return cfgDomain;
        }

        if (!isUseDualStackDomain()) {
            return cfgDomain;
        }

        // Plain substring replace: every "api.poll" becomes "api6.poll", so "x.api.poll.y" becomes
        // "x.api6.poll.y".
        return cfgDomain.replace("api.poll", "api6.poll");
    }

    /**
     * 获取投屏长连接域名(双栈支持)
     *
     * @param cfgDomain 配置的域名
     * @return 域名
     */
    public static String getProjectionLongPullHttpConfigDomain(String cfgDomain) {
        if (TextUtils.isEmpty(cfgDomain)) {
            return cfgDomain;
        }

        if (!isUseDualStackDomain()) {
            return cfgDomain;
        }

        return cfgDomain.replace("connect.play", "connect6.play");
    }

    /**
     * 先加载播放器域名映射表，再将Url中的域名转换为双栈操作中的域名
     *
     * @param playerUrl 播放器Url地址
     * @return 替换域名后的Url
     */
    public static String replacePlayerUrlDomain(String playerUrl) {
        // Player entries go into the same shared map, so after this call ordinary host lookups see
        // them too.
        DomainHelperUtils.loadPlayerDomainMap();
        return replaceServerUrlDomain(playerUrl);
    }


    /**
     * 将常规的域名通过域名变换表转换为双栈操作中的域名
     *
     * @param serverUrls 服务器请求的URL
     * @return 映射表中有此域名则返回替换域名后的URL，否则返回原URL
     */
    public static String replaceServerUrlDomain(String serverUrls) {
        if (TextUtils.isEmpty(serverUrls)) {
            return serverUrls;
        }

        if (!isUseDualStackDomain()) {
            return serverUrls;
        }

        //get url's domain
        UrlDomainInfo urlDomainInfo = getDomainFromUrl(serverUrls);
        // Strings without "://" are treated as a bare host and mapped as a whole.
        if (!urlDomainInfo.getIsUrl()) {
            //如果不是URL，按照HOST处理
            return getHttpConfigDomain(serverUrls);
        }
        if (TextUtils.isEmpty(urlDomainInfo.getDomain())) {
            return serverUrls;

        }

        //get host's new domain
        String newHostDomain = getHttpConfigDomain(urlDomainInfo.getDomain());
        // When there is no mapping, or the mapped host is the same, the original string is
        // returned untouched.
        if (TextUtils.isEmpty(newHostDomain) || newHostDomain.equals(urlDomainInfo.getDomain())) {
            return serverUrls;
        }

        //replace domain
        String urlReplaced = replaceUrlDomain(urlDomainInfo, newHostDomain);
        if(TVCommonLog.isDebug() && !TextUtils.isEmpty(urlReplaced)) {
            urlReplaced.equals(serverUrls);
        }
        return urlReplaced;
    }

    private static String replaceUrlDomain(UrlDomainInfo domainInfo, String newDomain) {
        String url = domainInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        url = url.trim();
        int domainStartPos = domainInfo.getDomainStartPos();
        int domainEndPos = domainInfo.getDomainEndPos();

        return url.substring(0, domainStartPos) + newDomain + url.substring(domainEndPos);
    }


    /**
     * The type is cached in DomainHelperUtils after it is first worked out, so the mode stays
     * fixed afterwards.
     */
    public static boolean isUseDualStackDomain() {
        int domainType = DomainHelperUtils.getDomainType();
        return 1 == domainType;
    }
}
