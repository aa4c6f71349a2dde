/*
 * Static helpers for Hippy modules: building the JSON reply string returned to JS, checking that a
 * path exists, collecting empty visible ViewGroups from a view tree, and extracting a zip archive
 * into a directory. Extraction skips names containing "../" and uses isInsideDirectory so that
 * every folder or file it writes resolves under the target directory.
 */
package com.lanvenex.video.evvivo;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /***
     * hippy返回给前端JS的错误码msg，拼接规范
     * @param ret 错误码
     * @param exceptionMsg 错误描述
     * @param dataMap 数据map
     * @return json string
     */
    public static String getJSAPIReturnMsg(int ret, String exceptionMsg, HashMap<String, Object> dataMap) {
        // A data object is always included, empty when the map is null or empty, and a null
        // message becomes "". For example, ret 0, a null msg and no data give
        // {"ret":0,"msg":"","data":{}}. putOpt drops entries whose value is null, and a JSON
        // failure yields an empty string.
        String responseJson = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("ret", ret);
            jsonObject.putOpt("msg", exceptionMsg == null ? "" : exceptionMsg);
            JSONObject dataJson = new JSONObject();
            if (dataMap != null && !dataMap.isEmpty()) {
                for (Map.Entry<String, Object> element : dataMap.entrySet()) {
                    dataJson.putOpt(element.getKey(), element.getValue());
                }
            }
            jsonObject.putOpt("data", dataJson);
            responseJson = jsonObject.toString();
        } catch (JSONException e) {
            TVCommonLog.e("Utils", "getJSAPIReturnMsg error:" + e.getMessage());
        }
        TVCommonLog.i("Utils", "getJSAPIReturnMsg,value:" + responseJson);
        return responseJson;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String fullPath){
        File file = new File(fullPath);
        if(!file.exists()){
            return false;
        }
        return true;
    }

    /**
     * Walks the tree breadth first and returns, in visit order, the visible ViewGroup children
     * that have no children of their own. A group whose id equals rid is neither collected nor
     * descended into, and neither is a group that is not visible. Plain Views are never collected.
     * A root that is not a ViewGroup, or whose id is rid, gives an empty list.
     */
    public static ArrayList<View> traverseViewGroup(View rootView, int rid) {
        ArrayList<View> arrayList = new ArrayList<>();
        if (!(rootView instanceof ViewGroup)) {
            return arrayList;
        }
        LinkedList<ViewGroup> leafViewQueue = new LinkedList<>();
        leafViewQueue.add((ViewGroup)rootView);

        while (!leafViewQueue.isEmpty()) {
            ViewGroup currentView = leafViewQueue.pop();
            if (currentView != null) {
                if (currentView.getId() == rid) {
                    continue;
                }
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("Utils", "traverseViewGroup currentView name: " + currentView.getClass().getName() );
                }
                for (int i = 0; i < currentView.getChildCount(); i++) {
                    View tempView = currentView.getChildAt(i);
                    if (tempView instanceof ViewGroup && tempView.getVisibility() == View.VISIBLE) {
                        if ((((ViewGroup)tempView).getChildCount() <= 0)) {
                            if (tempView.getId() != rid) {
                                arrayList.add(tempView);
                            }
                            continue;
                        }
                        // Added at the tail while pop takes from the head, which keeps the walk
                        // breadth first.
                        leafViewQueue.addLast((ViewGroup)currentView.getChildAt(i));

                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns false if the source cannot be opened or if any read, write or canonical-path lookup
     * throws; files already extracted stay in the target. Existing files are overwritten. Entries
     * skipped by the path checks do not change a true result.
     */
    public static boolean unZipFile(String source, String target) {
        ZipInputStream zipInputStream = null;
        int size;
        byte[] buffer = new byte[32 * 1024];
        try {
            FileInputStream inputStream = new FileInputStream(source);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // skip entries that could escape the target directory
                if (szName.contains("../")) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // Zip directory names end with a slash, which is cut off before the folder is
                    // made.
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(target, szName);
                    if (!isInsideDirectory(new File(target), folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(target, zipEntry.getName());
                    if (!isInsideDirectory(new File(target), file)) {
                        continue;
                    }
                    // Parent folders are created here because a file entry can come before, or
                    // without, its directory entry.
                    file.getParentFile().mkdirs();
                    FileOutputStream outputStream = new FileOutputStream(file, false);
                    try {
                        // Reads only the current entry's bytes; getNextEntry then moves on to the
                        // next entry.
                        while ((size = zipInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, size);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Compares canonical paths, so links and dot segments are resolved first. The trailing
     * separator stops a sibling with a shared prefix from passing: with base /data/x,
     * /data/x/a/b.js passes but /data/xy/c.js does not. A path equal to the base also passes.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

}
