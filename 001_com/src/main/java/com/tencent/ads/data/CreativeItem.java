/*
 * Models one ad creative read from a "creative" XML node: its id, its duration, a list of material
 * files and three report lists (SDK reports, other reports and click reports). The XML constructor
 * fills all of these in one pass and drops report entries whose url is absent or whose numeric
 * fields do not parse. MaterialItem setters let callers attach a local file, size, type, byte
 * count and load time after parsing. getPrimaryMaterial picks and caches the first non-JSON
 * material, and hasLocalMaterial checks that pick for a local file.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.XmlPathUtils;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class CreativeItem implements Serializable {
    private static final long serialVersionUID = -5421507154338727278L;
    private String creativeId;
    private long duration;
    private MaterialItem[] materials;
    private ReportItem[] sdkReports;
    private ReportItem[] otherReports;
    private ReportClickItem[] clickReports;
    /**
     * Defaults to true; only setEnabled changes it.
     */
    private boolean enabled = true;
    /**
     * Cache for getPrimaryMaterial. Once it is non-null it is returned as is, even if the
     * materials array is replaced later.
     */
    private MaterialItem primaryMaterial;
    private int playType;
    private String imageInfo;
    private String extra;

    public CreativeItem() {
    }

    /**
     * One file of the creative. Parsed items get only url, md5, width and height; file type and
     * size come from the value constructor or the setters.
     */
    public static class MaterialItem implements Serializable {
        private static final long serialVersionUID = -3666387565756973350L;
        private String url;
        private String md5;
        private int width;
        private int height;
        /**
         * Transient, so a deserialized item comes back with no local file, and hasLocalMaterial
         * reports false until the file is set again.
         */
        private transient File localFile;
        private long downloadedBytes;
        private String fileType;
        private long fileSize;
        /**
         * How long the material took to become ready locally (ms); -1 while it is not ready.
         */
        private long loadTime;

        /**
         * fileSize arrives as text and is stored only when Utils.isNumeric accepts it: "2048"
         * gives 2048, while "n/a" leaves 0.
         */
        public MaterialItem(String url, String md5, int width, int height, String fileType, String fileSize) {
            this.url = url;
            this.md5 = md5;
            this.width = width;
            this.height = height;
            this.fileType = fileType;
            if (Utils.isNumeric(fileSize)) {
                this.fileSize = Long.parseLong(fileSize);
            }
        }

        /**
         * Width and height stay 0 when their text is missing or not numeric.
         */
        public MaterialItem(Node materialNode) {
            this.url = XmlPathUtils.selectText(materialNode, "material/url");
            this.md5 = XmlPathUtils.selectText(materialNode, "material/md5");

            String widthStr = XmlPathUtils.selectText(materialNode, "material/width");
            if (Utils.isNumeric(widthStr)) {
                this.width = Integer.valueOf(widthStr);
            }

            String heightStr = XmlPathUtils.selectText(materialNode, "material/height");
            if (Utils.isNumeric(heightStr)) {
                this.height = Integer.valueOf(heightStr);
            }
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public File getLocalFile() {
            return localFile;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public String getFileType() {
            return fileType;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setLocalFile(File localFile) {
            this.localFile = localFile;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public long getLoadTime() {
            return loadTime;
        }

        public void setLoadTime(long loadTime) {
            this.loadTime = loadTime;
        }
    }

    /**
     * 解析 <reportUrlOther/>
     */
    private ReportItem[] parseOtherReports(Node creativeNode) {
        // Keeps only entries that have a url and a numeric report time, in document order. The
        // result can be shorter than the node list, and it is empty rather than null when no entry
        // qualifies.
        ArrayList<Node> reportNodeList = XmlPathUtils.selectNodes(creativeNode,
                "creative/reportUrlOther/reportitem[*]");
        ArrayList<ReportItem> reportList = new ArrayList<ReportItem>();
        for (Node reportNode : reportNodeList) {
            String url = XmlPathUtils.selectText(reportNode, "reportItem/url");
            String reportTime = XmlPathUtils.selectText(reportNode, "reportItem/reporttime");
            if (url != null && reportTime != null && Utils.isNumeric(reportTime)) {
                ReportItem reportItem = new ReportItem(url, Integer.parseInt(reportTime));
                reportList.add(reportItem);
            }
        }
        return reportList.toArray(new ReportItem[reportList.size()]);
    }

    /**
     * 解析 <reportUrlSDK/>
     */
    private ReportItem[] parseSdkReports(Node creativeNode) {
        // Applies the same filtering as parseOtherReports to the reportUrlSDK entries.
        ArrayList<Node> reportNodeList = XmlPathUtils.selectNodes(creativeNode,
                "creative/reportUrlSDK/reportitem[*]");
        ArrayList<ReportItem> reportList = new ArrayList<ReportItem>();
        for (Node reportNode : reportNodeList) {
            String url = XmlPathUtils.selectText(reportNode, "reportItem/url");
            String reportTime = XmlPathUtils.selectText(reportNode, "reportItem/reporttime");
            if (url != null && reportTime != null && Utils.isNumeric(reportTime)) {
                ReportItem reportItem = new ReportItem(url, Integer.parseInt(reportTime));
                reportList.add(reportItem);
            }
        }
        return reportList.toArray(new ReportItem[reportList.size()]);
    }

    /**
     * 解析 <clickReportUrlOther/>
     */
    private ReportClickItem[] parseClickReports(Node creativeNode) {
        // An entry needs a url plus a numeric report type and a numeric click type. Both numbers
        // are parsed with Integer.parseInt before the url is set on the new item.
        ArrayList<Node> reportNodeList = XmlPathUtils.selectNodes(creativeNode,
                "creative/clickReportUrlOther/reportitem[*]");
        ArrayList<ReportClickItem> reportList = new ArrayList<ReportClickItem>();
        for (Node itemNode : reportNodeList) {
            String url = XmlPathUtils.selectText(itemNode, "reportItem/url");
            // 上报类型
            String reporttype = XmlPathUtils.selectText(itemNode, "reportItem/reporttype");
            // 点击类型
            String clickType = XmlPathUtils.selectText(itemNode, "reportItem/clicktype");
            if (url != null && reporttype != null && Utils.isNumeric(reporttype) && Utils.isNumeric(clickType)) {
                ReportClickItem clickReportItem = new ReportClickItem();
                clickReportItem.setClickType(Integer.parseInt(clickType));
                clickReportItem.setReportType(Integer.parseInt(reporttype));
                clickReportItem.setUrl(url);
                reportList.add(clickReportItem);
            }
        }
        return reportList.toArray(new ReportClickItem[reportList.size()]);
    }

    /**
     * Parses in a fixed order: id, duration (0 unless numeric), materials, then the three report
     * lists. Every array field ends up non-null but possibly empty. Play type, image info and
     * extra keep their defaults in this constructor.
     */
    public CreativeItem(Node creativeNode) {
        this.creativeId = XmlPathUtils.selectText(creativeNode, "creative/id");

        String durationStr = XmlPathUtils.selectText(creativeNode, "creative/duration");
        if (Utils.isNumeric(durationStr)) {
            this.duration = Long.valueOf(durationStr);
        }
        List<MaterialItem> materialList = new ArrayList<MaterialItem>();

        ArrayList<Node> materialNodeList = XmlPathUtils.selectNodes(creativeNode, "creative/material[*]");

        for (Node materialNode : materialNodeList) {
            materialList.add(new MaterialItem(materialNode));
        }

        this.materials = materialList.toArray(new MaterialItem[materialList.size()]);

        this.otherReports = parseOtherReports(creativeNode);
        this.sdkReports = parseSdkReports(creativeNode);
        this.clickReports = parseClickReports(creativeNode);
    }

    public int getPlayType() {
        return playType;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public String getExtra() {
        return extra;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public long getDuration() {
        return duration;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setSdkReports(ReportItem[] sdkReports) {
        this.sdkReports = sdkReports;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Replacing the materials does not reset the cached primary material. Call
     * setPrimaryMaterial(null) first so that getPrimaryMaterial scans the new array.
     */
    public void setMaterials(MaterialItem[] materials) {
        this.materials = materials;
    }

    public void setPrimaryMaterial(MaterialItem primaryMaterial) {
        this.primaryMaterial = primaryMaterial;
    }

    /**
     * 获取主素材，即第一个 url 不以 .json 结尾的素材。
     */
    public MaterialItem getPrimaryMaterial() {
        // The cached pick wins, including one given through setPrimaryMaterial that is not among
        // the materials.
        if (primaryMaterial != null) {
            return primaryMaterial;
        }
        if (materials == null) {
            return null;
        }

        // Picks the first material whose url is non-null and does not end in ".json". For urls
        // "a.json", "b.mp4" and "c.jpg" that is b.mp4. The test is case-sensitive, so "x.JSON"
        // counts as primary. With no match the cache stays null and the scan repeats on the next
        // call.
        for (MaterialItem mi : materials) {
            if (mi.getUrl() != null && !mi.getUrl().endsWith(".json")) {
                primaryMaterial = mi;
                break;
            }
        }

        return primaryMaterial;
    }

    public MaterialItem[] getMaterials() {
        return materials;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setOtherReports(ReportItem[] otherReports) {
        this.otherReports = otherReports;
    }

    public ReportItem[] getOtherReports() {
        return otherReports;
    }

    public ReportItem[] getSdkReports() {
        return sdkReports;
    }

    public void setClickReports(ReportClickItem[] clickReports) {
        this.clickReports = clickReports;
    }

    public ReportClickItem[] getClickReports() {
        return clickReports;
    }

    /**
     * True only when a primary material exists and has a local file attached. It calls
     * getPrimaryMaterial twice, which is cheap once the pick is cached.
     */
    public boolean hasLocalMaterial() {
        return getPrimaryMaterial() != null && getPrimaryMaterial().getLocalFile() != null;
    }

    private boolean excludeStream;

    public void setExcludeStream(boolean excludeStream) {
        this.excludeStream = excludeStream;
    }

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
