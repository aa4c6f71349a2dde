/*
 * Builds a scene parameter JSON object: the scene ID goes under _scene, command phrases under
 * _commands, and single words plus word groups are merged into _fuzzy_words. Sections whose inputs
 * are null or empty are omitted, so a bare sceneId gives {"_scene": id}.
 */
package app.scene3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneParamsBuilder {
    public static JSONObject buildParams(String sceneId, HashMap<String, String[]> sceneConfigs, HashMap<String, String[]> wordConfigs, HashMap<String, ArrayList<String[]>> groupConfigs) throws JSONException {
        JSONObject sceneParams = new JSONObject();
        sceneParams.put("_scene", sceneId);
        if (sceneConfigs != null && sceneConfigs.size() > 0) {
            JSONObject commands = new JSONObject();
            for (Map.Entry<String, String[]> commandEntry : sceneConfigs.entrySet()) {
                String command = commandEntry.getKey();
                String[] descWords = commandEntry.getValue();
                JSONArray descWordsArr = new JSONArray();
                // A null array for any command throws NullPointerException here.
                for (String str : descWords) {
                    descWordsArr.put(str);
                }
                commands.put(command, descWordsArr);
            }
            sceneParams.put("_commands", commands);
        }
        // One non-empty map is enough to create _fuzzy_words. Words and groups then share one
        // object, so a group name equal to a word key replaces that word's array.
        if ((wordConfigs != null && wordConfigs.size() > 0) || (groupConfigs != null && groupConfigs.size() > 0)) {
            JSONObject fuzzyWords = new JSONObject();
            if (wordConfigs != null) {
                for (Map.Entry<String, String[]> entry : wordConfigs.entrySet()) {
                    String word = entry.getKey();
                    String[] desc = entry.getValue();
                    JSONArray descArr = new JSONArray();
                    for (String descWrod : desc) {
                        descArr.put(descWrod);
                    }
                    fuzzyWords.put(word, descArr);
                }
            }
            if (groupConfigs != null) {
                for (Map.Entry<String, ArrayList<String[]>> entry : groupConfigs.entrySet()) {
                    String groupName = entry.getKey();
                    ArrayList<String[]> groupWords = entry.getValue();
                    JSONObject groups = new JSONObject();
                    for (int i = 0; i < groupWords.size(); i++) {
                        String[] words = groupWords.get(i);
                        JSONArray wordArr = new JSONArray();
                        for (int j = 0; j < words.length; j++) {
                            wordArr.put(words[j]);
                        }
                        // Each group member is keyed by its first word and lists all its words, so
                        // ["red","crimson"] becomes "red": ["red","crimson"]. An empty array
                        // throws ArrayIndexOutOfBoundsException, and two arrays with the same
                        // first word keep only the later one.
                        groups.put(words[0], wordArr);
                    }
                    fuzzyWords.put(groupName, groups);
                }
            }
            sceneParams.put("_fuzzy_words", fuzzyWords);
        }
        return sceneParams;
    }
}
