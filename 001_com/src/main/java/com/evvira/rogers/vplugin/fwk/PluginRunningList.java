package com.evvira.rogers.vplugin.fwk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The plugins running in one process, by name.
 */
public class PluginRunningList implements Parcelable, Iterable<String> {

    public static final Creator<PluginRunningList> CREATOR = new Creator<PluginRunningList>() {
        @Override
        public PluginRunningList createFromParcel(Parcel source) {
            PluginRunningList list = new PluginRunningList(source.readString(), source.readInt());
            source.readStringList(list.plugins);
            return list;
        }

        @Override
        public PluginRunningList[] newArray(int size) {
            return new PluginRunningList[size];
        }
    };

    private final String processName;
    private final int pid;
    private final ArrayList<String> plugins = new ArrayList<>();

    public PluginRunningList(String processName, int pid) {
        this.processName = processName;
        this.pid = pid;
    }

    public PluginRunningList(PluginRunningList other) {
        this(other.processName, other.pid);
        plugins.addAll(other.plugins);
    }

    public String getProcessName() {
        return processName;
    }

    public int getPid() {
        return pid;
    }

    public void add(String pluginName) {
        if (!plugins.contains(pluginName)) {
            plugins.add(pluginName);
        }
    }

    public boolean contains(String pluginName) {
        return plugins.contains(pluginName);
    }

    @Override
    public Iterator<String> iterator() {
        return plugins.iterator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeInt(pid);
        dest.writeStringList(plugins);
    }

    @Override
    public String toString() {
        return processName + ":" + pid + plugins;
    }
}
