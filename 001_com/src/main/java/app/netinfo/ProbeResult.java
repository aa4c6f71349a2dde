/*
 * Gathers one probe's player info, metadata, address records keyed by source, per-option list
 * states and a status code, and offers a text summary of the options and a lookup of the preferred
 * address record.
 */
package app.netinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProbeResult {
    private PlayerInfo2 playerInfo = new PlayerInfo2();
    private NamedValue meta = new NamedValue();
    private HashMap<String, KeyValuePair> ipInfos = new HashMap<>();

    private HashMap<String, ListState> options = new HashMap<>();
    private HashMap<String, Object> extras = new HashMap<>();
    private List<String> tags = new ArrayList<>();

    public int status = 0;

    public NamedValue getMeta() {
        return meta;
    }
    public PlayerInfo2 getPlayerInfo() {
        return playerInfo;
    }

    public double getRatio() {
        return 0;
    }

    public double getScore() {
        return 0;
    }


    /**
     * Gives "key:expanded;" per entry, e.g. "a:true;b:false;", in HashMap iteration order, which
     * need not match insertion order.
     */
    public String describeOptions() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ListState> entry : options.entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue().isExpanded());
            sb.append(";");
        }
        return sb.toString();
    }

    public HashMap<String, ListState> getOptions() {
        return options;
    }

    public KeyValuePair getPreferredIpInfo() {
        KeyValuePair ipInfo = null;
        // The first key wins; the second is used only when the first is absent or maps to null,
        // and null returns when neither gives a record.
        if (ipInfos.containsKey("ip138")) {
            ipInfo = ipInfos.get("ip138");
        }
        if (ipInfo == null && ipInfos.containsKey("vInfo")) {
            ipInfo = ipInfos.get("vInfo");
        }
        return ipInfo;
    }

    public void setIpInfos(HashMap<String, KeyValuePair> ipInfos) {
        this.ipInfos = ipInfos;
    }
    public void setPlayerInfo(PlayerInfo2 playerInfo) {
        this.playerInfo = playerInfo;
    }
}
