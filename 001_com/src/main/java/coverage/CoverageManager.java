/*
 * Collects coverage output from two folders under a base storage path, packs loose results into
 * zip archives and uploads each archive through MultipartUploader, showing a toast when each
 * upload reports back. uploadAll runs processCovDir then processGcovDir. Both fill the shared
 * txtFiles, zipFiles and gcdaFiles lists through classifyFiles and clear the lists they act on. In
 * the cov folder, existing zips are sent as they are and each text file is compressed, deleted and
 * sent as a zip. In the gcov folder, any gcda file causes the whole tree to be zipped, removed and
 * sent. Uploads run in the background, so these methods return before any result arrives.
 */
package coverage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.video.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jq.ColorParser;

public class CoverageManager {
    /**
     * Base name of the archive that processGcovDir uploads from the parent of gcovDir.
     */
    private String gcovName = "gcov";
    /**
     * Created lazily by getInstance and kept for the life of the process; the Context given on the
     * first call is the one used for paths and toasts.
     */
    private static CoverageManager instance;
    /**
     * Appended as the last '#' segment of deviceInfo; until setRtxName is called, string
     * concatenation writes it as "null".
     */
    private String rtxName;
    public Context context;

    /**
     * Fixed at construction from getBaseDir, e.g. /sdcard/cov and /sdcard/gcov; with a null
     * context the base is empty and they become /cov and /gcov.
     */
    private final String covDir;
    private final String gcovDir;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so that
     * thread needs one, and the toasts run there rather than on the upload thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 291 carries the uploaded file's name in obj and 292 carries nothing, matching
                // the two messages MultipartUploader sends.
                case 291:
                    String fileName = (String) msg.obj;
                    Toast.makeText(context, "文件上传成功,上传文件名：" + fileName, Toast.LENGTH_SHORT).show();
                    break;
                case 292:
                    Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Filled by classifyFiles and drained by the two process methods; one name can land in more
     * than one list, e.g. "a.txt.zip" goes into both txtFiles and zipFiles.
     */
    ArrayList<String> txtFiles = new ArrayList<>();
    ArrayList<String> zipFiles = new ArrayList<>();
    ArrayList<String> gcdaFiles = new ArrayList<>();


    private CoverageManager(Context context){
        this.context = context;
        String baseDir = getBaseDir();
        covDir = baseDir + File.separator + "cov";
        gcovDir = baseDir + File.separator + "gcov";
    }

    /**
     * Compresses only when no entry under fileDir containing "zip" equals fileName. For the gcov
     * directory the whole directory is compressed, otherwise the single file. Returns false only
     * when compressing threw.
     */
    private boolean compressIfAbsent(String fileDir,String fileName){
        ArrayList<String> fileNames = listZipFiles(fileDir);
        boolean exist = false;
        if (fileNames != null && fileNames.size() > 0){
            for (int i = 0; i < fileNames.size(); i++) {
                String name = fileNames.get(i);
                if (!TextUtils.isEmpty(fileName) && fileName.equals(name)){
                    exist = true;
                    break;
                }
            }
        }
        if (!exist){
            try {
                if (fileDir.contains("gcov")){
                    ZipUtils.compress(fileDir);
                }else {
                    ZipUtils.compress(fileDir + File.separator + fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void deleteCovFile(String fileName) {
        if (fileName != null){
            // Removes only a direct child of covDir; a failed delete is ignored.
            File file = new File(covDir + "/" + fileName);
            file.delete();
        }
    }

    /**
     * Returns bare names of direct children whose name contains "zip" anywhere, so "zipdata.txt"
     * also matches; a missing or unreadable folder yields an empty list.
     */
    private ArrayList<String> listZipFiles(String fileDir){
        ArrayList<String> zipFiles = new ArrayList<>();
        File dir = new File(fileDir);
        File[] files = dir.listFiles();
        if (files != null){
            for (File file : files){
                String name = file.getName();
                if (name.contains("zip")){
                    zipFiles.add(name);
                }
            }
        }
        return zipFiles;
    }

    /**
     * Cuts at the first dot, so "run.2.txt" becomes "run", and a name without a dot, or null,
     * becomes "".
     */
    private String stripExtension(String name) {
        if (name != null && name.contains(".")) {
            return name.substring(0, name.indexOf("."));
        }
        return "";
    }

    /**
     * Once the instance exists, the context argument of later calls is ignored.
     */
    public static  CoverageManager getInstance(Context context){
        if (instance == null){
            instance = new CoverageManager(context);
        }
        return instance;
    }

    /**
     * Matches by substring rather than suffix and appends to the shared lists without clearing
     * them, so each caller clears a list after working through it.
     */
    private void classifyFiles(List<String> fileNames){
        if (fileNames != null){
            if (!fileNames.isEmpty()){
                for (String s : fileNames) {
                    String name = s;
                    if (name.contains(".txt")){
                        txtFiles.add(s);
                    }
                    if (name.contains(".zip")){
                        zipFiles.add(s);
                    }
                    if (name.contains(".gcda")){
                        gcdaFiles.add(s);
                    }
                }
            }
        }
    }

    /**
     * Prefers /sdcard when it exists, otherwise the path of the directory from
     * ColorParser.getStorageDir; a null context gives an empty base.
     */
    private String getBaseDir(){
        if (null == context) {
            return "";
        }
        File sdCard = new File("/sdcard");
        if(sdCard.exists()) {
            return sdCard.getPath();
        } else {
            return ColorParser.getStorageDir(context).getPath();
        }
    }

    /**
     * The map key is the bare file name, which MultipartUploader later uses to find and delete the
     * file after success. Names containing "gcov" get a different projectInfo from all others, and
     * deviceInfo joins model, OS release and rtxName with '#'.
     */
    private void uploadFile(String fileDir, String fileName){
        Map<String, File> files = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        files.put(fileName,new File(fileDir + "/" + fileName));
        params.put("fileName",fileName);
        params.put("apiName","testCodeCoverageWithGcovForVideo");
        if (fileName.contains("gcov")){
            params.put("projectInfo","qqlive_keting_cpp");
        }else {
            params.put("projectInfo","qqlive_keting");
        }
        params.put("buildInfo",DeviceInfoHelper.getAppVersion(context));
        params.put("deviceInfo", DeviceInfoHelper.getDeviceModel() + "#" + DeviceInfoHelper.getOsVersion()
                + "#" + rtxName);
        // Each call makes its own uploader sharing this handler, so several uploads can be in
        // flight at once.
        MultipartUploader multipartUploader = new MultipartUploader(handler);
        multipartUploader.uploadAsync("https://203.0.113.10:8080",params,files);
    }

    /**
     * Children go first because File.delete does not remove a non-empty directory; the result of
     * each delete is ignored.
     */
    void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * Appends the bare names of every entry, folders included, at each level before descending, so
     * a.gcda in two subfolders is added twice and no name carries its path.
     */
    public void collectFileNames(String rootPath, ArrayList<String> fileNames) {
        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            return;
        }
        File[] filesAndDirs = rootDir.listFiles();
        if (filesAndDirs == null) {
            return;
        }
        String[] list = rootDir.list();
        if (list != null) {
            fileNames.addAll(Arrays.asList(list));
        }
        for (File file : filesAndDirs) {
            if (file.isDirectory()) {
                collectFileNames(file.getAbsolutePath(), fileNames);
            }
        }
    }

    public void setRtxName(String rtx){
        this.rtxName = rtx;
    }

    /**
     * Cov work starts first, but both sets of uploads finish in the background, so their toasts
     * may arrive in any order.
     */
    public void uploadAll(){
        processCovDir();
        processGcovDir();
    }

    public void processCovDir(){
        File fileDir = new File(covDir);
        if (!fileDir.exists()){
            return;
        }
        String[] list = fileDir.list();
        // A listing failure gives an empty list, so nothing is sent.
        List<String> fileNameList = list == null ? Collections.<String>emptyList() : new ArrayList<>(Arrays.asList(list));
        classifyFiles(fileNameList);

        //zip
        if (zipFiles != null && zipFiles.size() > 0){
            int size = zipFiles.size();
            for (int i = 0; i < size;i++){
                String zipName = zipFiles.get(i);
                // Existing zips go up unchanged and are deleted by the uploader only when that
                // upload succeeds.
                uploadFile(covDir, zipName);
            }
            zipFiles.clear();
        }

        if (txtFiles != null && txtFiles.size() >0){
            int size = txtFiles.size();
            for (int i=0; i < size;i++){
                String txtName = txtFiles.get(i);
                // When compressing throws, that text file is kept and skipped, so a later run
                // tries it again.
                if (!compressIfAbsent(covDir, txtName)) {
                    continue;
                }
                // The text source is deleted before the upload starts; the upload then expects an
                // archive named after the part before the first dot, e.g. cov1.txt becomes
                // cov1.zip in covDir.
                deleteCovFile(txtName);
                txtName = stripExtension(txtName);
                uploadFile(covDir, txtName + ".zip");
            }
            txtFiles.clear();
        }
    }

    public void processGcovDir() {
        File gcovFile = new File(gcovDir);
        if (!gcovFile.exists()){
            return;
        }
        //过滤出gcda文件
        ArrayList<String> fileNameList = new ArrayList<>();
        // Walks the whole gcov tree, so gcda files in subfolders also trigger the archive.
        collectFileNames(gcovDir, fileNameList);
        classifyFiles(fileNameList);

        //zip
        if (zipFiles != null && zipFiles.size() > 0){
            int size = zipFiles.size();
            for (int i = 0; i < size;i++){
                String zipName = zipFiles.get(i);
                uploadFile(gcovDir,zipName);
            }
            zipFiles.clear();
        }
        if (gcdaFiles != null && gcdaFiles.size() > 0){
            int size = gcdaFiles.size();
            if (size > 0){
                // A null fileName never matches an existing zip, so the whole gcov directory is
                // always compressed here.
                // The gcov tree is removed before uploading; the upload reads gcov.zip from the
                // parent directory, for example /sdcard/gcov.zip.
                if (compressIfAbsent(gcovDir,null)) {
                    deleteRecursively(gcovFile);
                    uploadFile(new File(gcovDir).getParent(), gcovName + ".zip");
                }
            }
            // Clearing makes the next run depend only on a fresh scan.
            gcdaFiles.clear();
        }
    }



}
