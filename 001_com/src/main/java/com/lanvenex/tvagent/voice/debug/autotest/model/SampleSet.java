/*
 * Loads a set of autotest voice samples from a description file, which is either JSON parsed with
 * Gson or tab-separated text, and then completes each sample's audio path and the set's file
 * metadata. parseSampleSet picks the parser by extension, or probes for a .json and then a .txt
 * sibling of the given path. Both parsers hand their result to parseSampleSetOtherInfo. That
 * method resolves sample paths against parentPath or the description file's directory, and records
 * the description path, its modification time and its folder name. SampleSetComparator orders sets
 * by that modification time.
 */
package com.lanvenex.tvagent.voice.debug.autotest.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.util.FileUtil;
import com.lanvenex.tvagent.util.JsonUtil;
import util.LogUtil.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SampleSet {
    @SerializedName("list")
    public List<Sample> list;
    @SerializedName("parentPath")
    public String parentPath;

    /**
     * These three are overwritten after parsing from the description file itself: its path, its
     * last-modified time and the name of its folder.
     */
    public String descFile;
    public long fileTime;
    public String name;

    @Override
    public String toString() {
        return JsonUtil.gson.toJson(this);
    }

    /**
     * Long.compare is called with the arguments swapped, so a larger fileTime sorts first; with
     * o1=100 and o2=200, compare(200, 100) is positive and o1 goes after o2.
     */
    public static class SampleSetComparator implements Comparator<SampleSet> {
        @Override
        public int compare(SampleSet o1, SampleSet o2) {
            // newest first
            return Long.compare(o2.fileTime, o1.fileTime);
        }
    }

    /**
     * An explicit .json or .txt suffix decides the parser. Otherwise the bare path is tried with
     * .json appended first, so when both siblings exist the JSON one wins. When no file matches,
     * the method logs and returns null.
     */
    public static SampleSet parseSampleSet(String descFile) {
        SampleSet sampleSet;
        if (descFile.endsWith(".json")) {
            sampleSet = parseSampleSetFromJson(descFile);
        } else if (descFile.endsWith(".txt")) {
            sampleSet = parseSampleSetFromTxt(descFile);
        } else if (FileUtil.exists(descFile + ".json")) {
            sampleSet = parseSampleSetFromJson(descFile + ".json");
        } else if (FileUtil.exists(descFile + ".txt")) {
            sampleSet = parseSampleSetFromTxt(descFile + ".txt");
        } else {
            sampleSet = null;
            Logger2.i("VoiceInputAutoTest", "cannot find desc file for: " + descFile);
        }
        return sampleSet;
    }

    public static SampleSet parseSampleSetFromJson(String descFile) {
        String json = FileUtil.readText(descFile);
        Logger2.d("VoiceInputAutoTest", "parseSampleSetFromJson=" + descFile + " json=" + json);
        SampleSet sampleSet = null;
        // Empty text or a Gson exception leaves sampleSet null, and parseSampleSetOtherInfo then
        // passes that null straight back.
        if (!TextUtils.isEmpty(json)) {
            try {
                sampleSet = JsonUtil.gson.fromJson(json, SampleSet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parseSampleSetOtherInfo(descFile, sampleSet);
    }

    public static SampleSet parseSampleSetFromTxt(String descFile) {
        String txt = FileUtil.readText(descFile);
        Logger2.d("VoiceInputAutoTest", "parseSampleSetFromTxt=" + descFile + " txt=" + txt);

        // Each line must split into exactly three tab-separated fields: scene page, base name and
        // text. Any other line is dropped. For example, "home\tclip01\topen settings" yields the
        // name "clip01.raw".
        String[] lines = txt.split("\\n");

        ArrayList<Sample> list = new ArrayList<>();
        for (String line : lines) {
            String[] fields = line.split("\\t");
            if (fields.length == 3) {
                if (fields[0] == null) {
                    fields[0] = "";
                }
                if (fields[1] == null) {
                    fields[1] = "";
                }
                if (fields[2] == null) {
                    fields[2] = "";
                }
                Sample sample = new Sample();
                sample.scenePage = fields[0].trim();
                sample.name = fields[1].trim() + ".raw";
                sample.text = fields[2].trim();
                list.add(sample);
            }
        }

        SampleSet sampleSet = new SampleSet();
        // When no line matched, list stays null, so path resolution is skipped, but a non-null set
        // with file metadata is still returned.
        if (list.size() > 0) {
            sampleSet.list = list;
        }
        return parseSampleSetOtherInfo(descFile, sampleSet);
    }

    private static SampleSet parseSampleSetOtherInfo(String descFile, SampleSet sampleSet) {
        if (sampleSet != null) {
            if (sampleSet.list != null) {
                String parentPath;
                // A parentPath given in the JSON takes precedence over the description file's
                // directory. A trailing slash is then ensured, so "/sdcard/tests" and "clip01.raw"
                // become "/sdcard/tests/clip01.raw".
                if (!TextUtils.isEmpty(sampleSet.parentPath)) {
                    parentPath = sampleSet.parentPath;
                } else {
                    parentPath = new File(descFile).getParent();
                }
                if (parentPath == null) {
                    parentPath = "";
                }
                if (!parentPath.endsWith("/")) {
                    parentPath = parentPath + "/";
                }

                for (Sample sample : sampleSet.list) {
                    // A path already present in the JSON is kept as it is.
                    if (TextUtils.isEmpty(sample.path)) {
                        sample.path = parentPath + sample.name;
                    }
                }
            }
            File file = new File(descFile);
            sampleSet.descFile = descFile;
            sampleSet.fileTime = file.lastModified();
            // The set's name is the name of the directory that contains the description file.
            sampleSet.name = file.getParentFile().getName();
        }
        return sampleSet;
    }
}
