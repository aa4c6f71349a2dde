/*
 * Manages the local log files gathered for upload: it removes compressed archives, deletes
 * directory trees, writes files or whole trees into a ZipOutputStream the caller passes in, and
 * measures sizes. generateChunkList turns a map from on-disk path to in-archive prefix into upload
 * groups. It measures each path with getFileOrFolderSize, and for the configured daily log
 * directory it lists xlog files through getXlogFiles, so oversized folders are split into one
 * group per file. File name matching for gz and xlog files uses the shared patterns in
 * RegexConfig, applied to the bare names of direct children only.
 */
package com.tencent.qqlive.utils.log;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import regex.RegexConfig;

public class LogUtils {

    public static void deleteAllZipFiles(File curPath) {
        // A missing path is ignored; when a file is given, its parent directory is cleaned
        // instead, so passing any log file removes the archives sitting next to it.
        if (!curPath.exists()) return;
        //无论目录或文件，都得是相同目录下的东西
        File dirFile = curPath.isDirectory() ? curPath : curPath.getParentFile();
        //只删除gz文件
        deleteGzFiles(dirFile);
    }

    /**
     * 递归删除目录及文件
     *
     * @param dir 要删除的目录或文件
     * @return 最后一次删除是否成功
     */
    public static boolean deleteDirectory(File dir) {
        // Children are removed depth first before the directory itself. Results of deleting
        // children are ignored, so only the final delete of dir decides the return value, which is
        // false when dir did not exist or still has entries left.
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isDirectory()) {
                        deleteDirectory(listFiles[i]);
                    } else {
                        listFiles[i].delete();
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Only direct children whose whole file name matches the gz pattern are deleted;
     * subdirectories are not searched.
     */
    public static void deleteGzFiles(File dir) {
        if (null == dir || !dir.exists()) return;
        final Pattern pattern = RegexConfig.gzFilePattern;
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                final String path = filename;
                return pattern.matcher(path).matches();
            }
        });
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is deleted.
        if (files == null) return;
        for (File file : files) {
            if (file.exists()) file.delete();
        }
    }

    /**
     * Each directory adds its own name plus a separator to its children's prefix, so zipping
     * folder logs holding a/b.txt with an empty relativePath yields the entry logs/a/b.txt; empty
     * folders produce no entry.
     */
    public static void zipFiles(File file, ZipOutputStream zipOut, String relativePath) {
        if (file.isDirectory()) {// 如果是文件夹
            File[] files = file.listFiles();// 得到文件夹下面的所有文件
            if (files == null) return;// 列表为空直接返回
            for (File dir : files) {// 循环处理所有子文件
                zipFiles(dir, zipOut, relativePath + file.getName() + File.separator);
            }
        } else {// 如果给的的是文件名称
            // A file passed at top level with an empty relativePath is stored under its bare name.
            String name = TextUtils.isEmpty(relativePath) ? file.getName() : relativePath + file.getName();
            ZipEntry zipEntry = new ZipEntry(name);
            BufferedInputStream bis = null;
            try {
                // putNextEntry closes any entry still open from the previous file, so entries are
                // written one after another into the same stream; the stream itself is never
                // closed here and stays with the caller.
                zipOut.putNextEntry(zipEntry);
                bis = new BufferedInputStream(new FileInputStream(file));
                byte[] bytes = new byte[4096];
                int len = 0;
                while ((len = bis.read(bytes)) != -1) {// 如果读到内容
                    zipOut.write(bytes, 0, len);
                }
            } catch (IOException e) {
                // Failures are only logged, so one unreadable file does not stop the rest of the
                // tree from being zipped.
                TVCommonLog.e("DailyLogUpload", "IOException: " + e);
            } catch (IllegalArgumentException e) {
                TVCommonLog.e("DailyLogUpload", "IllegalArgumentException: " + e);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        TVCommonLog.e("DailyLogUpload", "IOException: " + e);
                    }
                }
            }
        }
    }

    /**
     * @param dailyLogFolder 路径到压缩包内相对路径的映射
     * @param connectionList 日志路径配置
     * @return 分组后的文件列表，超过大小上限的日志目录按 xlog 文件拆分为单独的分组
     */
    public static List<HashMap<String, String>> generateChunkList(HashMap<String, String> dailyLogFolder, LogFilePaths connectionList) {
        List<HashMap<String, String>> chunkList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> bottomList = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : dailyLogFolder.entrySet()) {
            //实际的路径有可能没有
            File temp = new File(entry.getKey());
            if (temp.exists()) {
                long tempSize = LogUtils.getFileOrFolderSize(temp);
                // 2621440 bytes is 2.5 MiB; any existing path below it goes into the shared group
                // with its prefix unchanged.
                if (tempSize < 2621440L) {
                    bottomList.put(entry.getKey(), entry.getValue());
                } else {
                    //1. 如果是日志目录，逐个处理其下的文件或文件夹
                    if (temp.isDirectory() && TextUtils.equals(entry.getKey(), connectionList.dailyLogDir)) {
                        // Only the directory whose key equals connectionList.dailyLogDir is split,
                        // and each of its children is measured on its own.
                        File[] files = temp.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file == null || !file.exists()) continue;
                                // prefix is the daily log directory's own name plus a separator,
                                // so a small child of a directory named logs is put in the shared
                                // group with value logs/.
                                String prefix = file.getParentFile() != null ? file.getParentFile().getName() + File.separator : "";
                                long subSize = LogUtils.getFileOrFolderSize(file);
                                if (subSize < 2621440L) {
                                    bottomList.put(file.getAbsolutePath(), prefix);
                                } else {
                                    // An oversized child folder is broken up by its xlog files.
                                    // Each becomes its own one-entry group with value prefix plus
                                    // the child name: a 4 MB child main holding three xlog files
                                    // adds three groups valued logs/main/. Files in that folder
                                    // that do not match the xlog pattern go into no group.
                                    File[] xlogFiles = getXlogFiles(file);
                                    if (xlogFiles != null) {
                                        for (File xlogFile : xlogFiles) {
                                            if (xlogFile == null) continue;
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            if (!xlogFile.exists() || TextUtils.isEmpty(xlogFile.getAbsolutePath())) {
                                                continue;
                                            }
                                            map.put(xlogFile.getAbsolutePath(), prefix + file.getName() + File.separator);
                                            chunkList.add(map);
                                        }
                                    } else {
                                        bottomList.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }
                        }
                    }
                    //2. 其他情况放入公共分组
                    else {
                        bottomList.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        // The shared group is always appended last, even when empty, after any single-xlog groups,
        // so the returned list is never empty.
        chunkList.add(bottomList);
        return chunkList;
    }

    /**
     * @param dailyLogFolder 路径到压缩包内相对路径的映射
     * @param connectionList 日志路径配置
     * @return 所有存在的路径放在同一个分组中
     */
    public static List<HashMap<String, String>> generateChunkListNormally(HashMap<String, String> dailyLogFolder, LogFilePaths connectionList) {
        // Puts every path that exists on disk into one shared group with its prefix unchanged; the
        // result always holds exactly one map, possibly empty.
        List<HashMap<String, String>> chunkList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> bottomList = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : dailyLogFolder.entrySet()) {
            //实际的路径有可能没有
            File temp = new File(entry.getKey());
            if (temp.exists()) {
                bottomList.put(entry.getKey(), entry.getValue());
            }
        }
        chunkList.add(bottomList);
        return chunkList;
    }

    public static long getFileOrFolderSize(File f) {
        // Null and missing paths count as 0 bytes; plain files report their length and directories
        // are summed recursively.
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        return getFolderSize(f);
    }

    /**
     * 取得文件夹大小
     *
     * @param f 文件夹
     * @return 文件夹内所有文件的总大小
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f == null) return size;
        // list() returns null for a non-directory or unreadable path, and both that and an empty
        // listing give 0.
        String[] names = f.list();
        if (names == null || names.length == 0) {
            return size;
        }
        File[] fileList = f.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                // The size is a plain sum of file lengths in bytes; directory entries themselves
                // add nothing.
                size += file.isFile() ? file.length() : getFolderSize(file);
            }
        }
        return size;
    }

    public static File[] getXlogFiles(File folder) {
        // Returns null for a null, missing or plain-file argument and when listing fails;
        // otherwise an array, possibly empty, of direct children whose whole name matches the xlog
        // pattern.
        if (folder == null || !folder.exists() || folder.isFile()) return null;
        final Pattern pattern = RegexConfig.xlogFilePattern;
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                final String path = filename;
                return pattern.matcher(path).matches();
            }
        });
        if (files == null) return null;
        return files;
    }
}
