/*
 * Plain mutable holder for a named list of SettingItem entries with a label and an integer
 * priority; the full constructor stores the given list reference itself.
 */
package app.privacy.ui;

import com.lanvenex.video.activity.self.SettingItem;

import java.util.ArrayList;

public class PrivacyDialogConfig {
    public String name;
    public ArrayList<SettingItem> entries;
    public String label;
    public int priority;

    public PrivacyDialogConfig() {
    }

    public PrivacyDialogConfig(String name, ArrayList<SettingItem> arrayList, String label, int priority) {
        this.name = name;
        this.entries = arrayList;
        this.label = label;
        this.priority = priority;
    }
}
