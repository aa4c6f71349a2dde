/*
 * Base class for managers that download ad resources into a private cache directory and a shared
 * directory. Subclasses set the directories, the file extension and the size limits. This class
 * adds cache trimming by age and then by size, md5 parsing from URLs, md5 checks on files, and a
 * set of in-flight URLs. Callers lock that set themselves. It also holds a deprecated static
 * priority map that generatePriorityMap builds and getPriority reads.
 */
package com.tencent.tads.fodder;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.utility.FileTimeSorter;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public abstract class TadFodderManager {

    public static final String fileSeparator;
    /**
     * A plain HashSet with no locking of its own. TadH5Manager and H5CacheCallback synchronize on
     * it before they touch it.
     */
    public final Set<String> downloadingUrls = new HashSet<>();
    protected String cacheDir;
    protected String sharedDir;
    protected String fileExtension;
    /**
     * Byte limits, compared against the summed lengths of a directory's direct children.
     */
    protected long cacheLimit;
    protected long sharedCacheLimit;
    /**
     * Milliseconds. 0 means getExpireTime has not computed it yet.
     */
    protected long expireTime;
    protected final String tmpExtension = ".tmp";
    @Deprecated
    private static Map<String, Integer> priorityMap;

    /**
     * Uses the time source from RenbeLixManager rather than the device clock, both for expiry and
     * for marking files as recently used.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
    static {
        fileSeparator = File.separator;
    }

    @Deprecated
    public static int getPriority(String id) {
        // Returns 0 when the map is null, the id is absent or the value is not an Integer.
        int ret = 0;
        if(priorityMap != null && priorityMap.get(id) != null) {
            Object value = priorityMap.get(id);
            if(value instanceof Integer) {
                ret = ((Integer)value).intValue();
            }
        }
        AdLogger.d("TadFodderManager", "getPriorityById, id: " + id + ", priority: " + ret);
        return ret;
    }

    public TadFodderManager() {
    }

    public abstract void loadResources(ArrayList<TadOrder> orders);

    public abstract void loadResources(ArrayList<TadOrder> orders, boolean useRequestExecutor);

    public abstract String getFilePath(String videoId);

    public abstract String getTmpFilePath(String videoId);

    public abstract String getSharedFilePath(String videoId);

    public abstract boolean isReady(String videoId);

    public abstract int validateFile(String videoId);

    public void trimCaches() {
        // Each directory is trimmed on its own against its own limit. A null or empty path is
        // skipped.
        this.trimDirCache(this.cacheDir, this.cacheLimit);
        this.trimDirCache(this.sharedDir, this.sharedCacheLimit);
    }

    protected long getExpireTime() {
        // Computed once and then cached. A splash count of 3 gives 3 × 86400000 = 259200000 ms. A
        // count of 0 or less falls back to 604800000 ms, which is 7 days.
        if(this.expireTime <= 0L) {
            this.expireTime = (long)AdConfigManager.getInstance().getSplashCount();
            // configured in days
            this.expireTime *= 86400000L;
            if(this.expireTime <= 0L) {
                this.expireTime = 604800000L;
            }
        }

        return this.expireTime;
    }

    public final String getMd5FromUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        } else {
            int index = url.indexOf("?md5=");
            if(index < 0) {
                index = url.indexOf("&md5=");
            }

            if(index > 0) {
                int tag = 5; // length of "?md5="
                return url.substring(index + tag);
            } else {
                return null;
            }
        }
    }

    protected final long getDirSize(String dirPath) {
        long size = 0L;
        // Sums only direct children and does not recurse. A missing or unreadable directory gives
        // 0.
        File dir = new File(dirPath);
        if(dir.exists()) {
            File[] files;
            if((files = dir.listFiles()) != null) {
                File[] children = files;
                int count = files.length;

                for(int index = 0; index < count; ++index) {
                    File child = children[index];
                    size += child.length();
                }
            }
        }

        return size;
    }

    /**
     * Returns null when the directory is missing or cannot be listed. The size trim deletes files
     * in the order this returns.
     */
    protected final File[] listDirFiles(String dirPath) {
        File[] files = null;
        File dir = new File(dirPath);
        if(dir.exists() && (files = dir.listFiles()) != null) {
            FileTimeSorter.sortByLastModified(files);
        }

        return files;
    }

    protected void addDownloading(String url) {
        this.downloadingUrls.add(url);
    }

    public void removeDownloading(String url) {
        this.downloadingUrls.remove(url);
    }

    protected boolean isDownloading(String url) {
        return this.downloadingUrls.contains(url);
    }

    private final void trimDirCache(String dirPath, long maxSize) {
        AdLogger.d("TadFodderManager", "updateCache, dirPath: " + dirPath);
        if(TextUtils.isEmpty(dirPath)) {
            return;
        }

        File dir = new File(dirPath);
        // Runs two passes: first it deletes files past the age limit, then it deletes more files
        // until the directory fits its limit.
        if(dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            long now = currentTimeMillis();
            if(files != null) {
                for(int index = 0; index < files.length; ++index) {
                    File file = files[index];
                    // With a 7-day limit, a file last modified 8 days ago is deleted.
                    // validateFileMd5 refreshes lastModified on success, so files that pass the
                    // check keep aging from that moment.
                    if(file != null && now - file.lastModified() > this.getExpireTime()) {
                        file.delete();
                        AdLogger.d("TadFodderManager", "updateCache, file expired, fileName: " + file.getName());
                    }
                }
            }

            // Measured again after the expiry pass, so deleted files no longer count.
            long usedSize = this.getDirSize(dirPath);
            AdLogger.d("TadFodderManager", " frameOutAdUsedCacheSize: " + usedSize + ", maxSize: " + maxSize);
            // delete the oldest files until the directory fits
            if(usedSize > maxSize && (files = this.listDirFiles(dirPath)) != null) {
                for(int index = 0; index < files.length; ++index) {
                    File file = files[index];
                    if(file != null) {
                        AdLogger.d("TadFodderManager", "file deleted: " + file.getName());
                        // Subtracts the length read before deleting, even if the delete fails.
                        // With a 50 MB limit, 60 MB used and oldest files of 4 MB and 7 MB, both
                        // go and the loop stops at 49 MB.
                        usedSize -= file.length();
                        file.delete();
                    }

                    if(usedSize <= maxSize) {
                        break;
                    }
                }
            }
        } else {
            AdLogger.d("TadFodderManager", "updateCache, dir not exist, return.");
        }
    }

    @Deprecated
    public static void generatePriorityMap(HashMap<String, String[]> adMap, ArrayList<TadOrder> orderList) {
        if(!AdCoreUtils.isEmpty(adMap) && !AdCoreUtils.isEmpty(orderList)) {
            TreeMap sortedAdMap = new TreeMap(new NumericStringComparator());
            sortedAdMap.putAll(adMap);
            if(AdCoreUtils.isEmpty(sortedAdMap)) {
                return;
            }

            HashMap creativePriorityMap = new HashMap();
            // Rank starts at the number of keys and drops by one for each entry with order ids.
            // With keys "1", "2" and "3", the bases are 30, 20 and 10.
            int rank = sortedAdMap.size();
            Iterator entryIterator = sortedAdMap.entrySet().iterator();

            while(true) {
                while(true) {
                    Entry entry;
                    do {
                        if(!entryIterator.hasNext()) {
                            if(!AdCoreUtils.isEmpty(creativePriorityMap)) {
                                // An empty result leaves the previous map in place.
                                priorityMap = creativePriorityMap;
                                AdLogger.d("TadFodderManager", "generatePriorityMap, creativePriorityMap: " + priorityMap);
                            }

                            return;
                        }

                        entry = (Entry)entryIterator.next();
                    } while(entry == null);

                    AdLogger.d("TadFodderManager", "generatePriorityMap, sortedAdMap key: " + (String)entry.getKey());
                    String[] orderIds = (String[])entry.getValue();
                    if(!AdCoreUtils.isEmpty(orderIds)) {
                        int basePriority = rank * 10;
                        --rank;
                        String[] ids = orderIds;
                        int count = orderIds.length;

                        for(int index = 0; index < count; ++index) {
                            String orderId = ids[index];
                            // Empty ids and the id "55" are skipped.
                            if(!TextUtils.isEmpty(orderId) && !"55".equals(orderId)) {
                                Iterator orderIterator = orderList.iterator();

                                // Scans the whole order list, so every order with a matching oid
                                // contributes.
                                while(orderIterator.hasNext()) {
                                    TadOrder order = (TadOrder)orderIterator.next();
                                    if(orderId.equals(order.oid)) {
                                        int priority;
                                        String resourceUrl0;
                                        // Main resources get base+5, play vids base+3 and second
                                        // resources base+1. Subtypes other than 0, 1 and 2 add
                                        // nothing.
                                        switch(order.subType) {
                                            case 0:
                                                resourceUrl0 = order.resourceUrl0;
                                                if(!TextUtils.isEmpty(resourceUrl0) && !creativePriorityMap.containsKey(resourceUrl0)) {
                                                    priority = basePriority + 5;
                                                    creativePriorityMap.put(resourceUrl0, priority);
                                                    // The banner takes the same priority as its main
                                                    // resource and is put without a containsKey check.
                                                    if(!TextUtils.isEmpty(order.bannerUrl)) {
                                                        creativePriorityMap.put(order.bannerUrl, priority);
                                                    }
                                                }
                                                break;
                                            case 1:
                                                resourceUrl0 = order.resourceUrl0;
                                                if(!TextUtils.isEmpty(resourceUrl0) && !creativePriorityMap.containsKey(resourceUrl0)) {
                                                    priority = basePriority + 5;
                                                    creativePriorityMap.put(resourceUrl0, priority);
                                                    if(!TextUtils.isEmpty(order.bannerUrl)) {
                                                        creativePriorityMap.put(order.bannerUrl, priority);
                                                    }
                                                }

                                                String playVid = order.playVid;
                                                if(!TextUtils.isEmpty(playVid) && !creativePriorityMap.containsKey(playVid)) {
                                                    creativePriorityMap.put(playVid, basePriority + 3);
                                                }
                                                break;
                                            case 2:
                                                resourceUrl0 = order.resourceUrl0;
                                                if(!TextUtils.isEmpty(resourceUrl0) && !creativePriorityMap.containsKey(resourceUrl0)) {
                                                    priority = basePriority + 5;
                                                    creativePriorityMap.put(resourceUrl0, priority);
                                                    if(!TextUtils.isEmpty(order.bannerUrl)) {
                                                        creativePriorityMap.put(order.bannerUrl, priority);
                                                    }
                                                }

                                                if(!TextUtils.isEmpty(order.resourceUrl1) && !creativePriorityMap.containsKey(order.resourceUrl1)) {
                                                    creativePriorityMap.put(order.resourceUrl1, basePriority + 1);
                                                }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            AdLogger.d("TadFodderManager", "generatePriorityMap, mergedAdMap or orderList is empty.");
        }
    }

    protected boolean isFileExists(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * A null path (no cache directory) counts as no file.
     */
    protected boolean isFileExists(String path) {
        return path != null && isFileExists(new File(path));
    }

    /**
     * Returns 0 when the file is missing and 1 when md5 is empty (without hashing) or matches,
     * ignoring case. It returns -1 on a mismatch.
     */
    protected int validateFileMd5(String path, String md5) {
        File file = new File(path);
        if (!file.exists()) {
            AdLogger.d("TadFodderManager", "validateFileMd5, return 0, file not exist.");
            return 0;
        } else if (TextUtils.isEmpty(md5)) {
            return 1;
        } else {
            if (md5.equalsIgnoreCase(TadUtil.toMd5(file))) {
                AdLogger.d("TadFodderManager", "validateFileMd5 succeed");
                // Touching the file restarts its age, so trimDirCache expiry counts from the last
                // successful check.
                file.setLastModified(currentTimeMillis());
                return 1;
            } else {
                // A file that fails the check is removed from disk. Its database row is left
                // unchanged here.
                file.delete();
                AdLogger.d("TadFodderManager", "validateFileMd5 failed");
                return -1;
            }
        }
    }

    public @interface FodderMarker {
    }
}
