/*
 * Collects load-chain events for each plugin, keyed by status code, and forwards them to a
 * Reporter in batches. Each plugin name maps to an insertion-ordered map from status code to a
 * node holding the event data and a reported flag. Start events and download 200 or verify 300
 * events are only stored. Other download or verify events, and every install event, store their
 * node and then flush all of that plugin's unreported nodes in order. Flushed nodes are marked
 * reported so later flushes skip them, and clearNodes empties a plugin's map so a new chain can be
 * recorded.
 */
package com.tencent.qqlivetv.plugincenter.utils;

import com.tencent.qqlivetv.plugincenter.data.PluginItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PluginChainReportHelper {
    // 注意可能有多个插件并行上报，这里按照插件名，分开处理
    private ConcurrentHashMap<String, LinkedHashMap<Integer, ReportNode>> mPluginLoadChainNodesMap = new ConcurrentHashMap<>();
    private Reporter mReporter = new DefaultReporter();

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily.
     */
    public static PluginChainReportHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PluginChainReportHelper INSTANCE = new PluginChainReportHelper();
    }

    private PluginChainReportHelper() {
    }

    /**
     * If the reporter is set to null, flushes still mark nodes reported but send nothing.
     */
    public void setReporter(Reporter reporter) {
        this.mReporter = reporter;
    }

    /**
     * 记录传入的节点，并按节点状态决定是否上报
     */
    public synchronized void recordNode(String pluginName, PluginItem item, int statusCode, int errorCode, String errorMsg) {
        recordNode(pluginName, new ReportData(pluginName, item, statusCode, errorCode, errorMsg));
    }

    /**
     * 记录传入的节点，并按节点状态决定是否上报
     */
    public synchronized void recordNode(String pluginName, ReportData reportNode) {
        // The first event for a name creates that plugin's empty node map.
        if (mPluginLoadChainNodesMap.get(pluginName) == null) {
            mPluginLoadChainNodesMap.put(pluginName, new LinkedHashMap<Integer, ReportNode>());
        }

        LinkedHashMap<Integer, ReportNode> nodesMap = mPluginLoadChainNodesMap.get(pluginName);
        if (nodesMap == null) {
            return;
        }

        // Only the first start event is kept; later ones are ignored until clearNodes empties the
        // map.
        if (reportNode.statusCode == PluginReporter.PluginChainStatus.start.getValue()) {
            // 开始节点只记录一次，等后续节点触发上报
            if (nodesMap.get(reportNode.statusCode) == null) {
                nodesMap.put(reportNode.statusCode, new ReportNode(false, reportNode));
            }
        } else if (reportNode.statusCode == PluginReporter.PluginChainStatus.download.getValue()
                && reportNode.errorCode == 200) {
            // 下载过程,200只记录，等后续节点一起上报
            ReportNode node = nodesMap.get(reportNode.statusCode);
            // 下载过程最多只会报一次，即使同一个key重复记入，也不需要管
            if (node == null || !node.isReported) {
                // The stored node is replaced while it is unreported, so the last 200 before a
                // flush is the one sent.
                nodesMap.put(reportNode.statusCode, new ReportNode(false, reportNode));
            }
        } else if (reportNode.statusCode == PluginReporter.PluginChainStatus.download.getValue()) {
            // 下载过程,其他code上报
            ReportNode node = nodesMap.get(reportNode.statusCode);
            // 下载过程最多只会报一次，即使同一个key重复记入，也不需要管
            if (node == null || !node.isReported) {
                // The node is stored before report so this event is part of the flush; once a
                // download node is reported, further download events are dropped.
                nodesMap.put(reportNode.statusCode, new ReportNode(false, reportNode));
                report(pluginName);
            }
        } else if (reportNode.statusCode == PluginReporter.PluginChainStatus.verify.getValue()
                && reportNode.errorCode == 300) {
            // 校验过程,300只记录
            // 还是下一次走到其他code才上报
            ReportNode node = nodesMap.get(reportNode.statusCode);
            // 校验过程最多只会报一次，即使同一个key重复记入，也不需要管
            if (node == null || !node.isReported) {
                // Deferred like download 200, so it waits for a later non-300 verify or an install
                // event to flush it.
                nodesMap.put(reportNode.statusCode, new ReportNode(false, reportNode));
            }
        } else if (reportNode.statusCode == PluginReporter.PluginChainStatus.verify.getValue()) {
            // 校验过程,其他code上报
            ReportNode node = nodesMap.get(reportNode.statusCode);
            // 校验过程最多只会报一次，即使同一个key重复记入，也不需要管
            if (node == null || !node.isReported) {
                // A later verify with another code replaces an unreported 300 node, so only one
                // verify result is sent.
                nodesMap.put(reportNode.statusCode, new ReportNode(false, reportNode));
                report(pluginName);
            }
        } else if (reportNode.statusCode == PluginReporter.PluginChainStatus.install.getValue()
                && reportNode.errorCode == 400) {
            // 安装过程,400上报
            // 安装一般就是最后一步了，直接上报
            ReportNode node = nodesMap.get(reportNode.statusCode);
            // 安装过程最多只会报一次，即使同一个key重复记入，也不需要管
            if (node == null || !node.isReported) {
                // For example, after install 400 has flushed, a later install 0 for the same
                // plugin is dropped because the install node is already reported.
                nodesMap.put(reportNode.statusCode, new ReportNode(false, reportNode));
                report(pluginName);
            }
        } else if (reportNode.statusCode == PluginReporter.PluginChainStatus.install.getValue()) {
            // 安装过程,其他情况，也包含0上报
            // 直接上报
            ReportNode node = nodesMap.get(reportNode.statusCode);
            // 安装过程最多只会报一次，即使同一个key重复记入，也不需要管
            if (node == null || !node.isReported) {
                nodesMap.put(reportNode.statusCode, new ReportNode(false, reportNode));
                report(pluginName);
            }
        }
    }

    /**
     * Walks every node of the plugin in insertion order and sends only those not yet reported, so
     * earlier deferred nodes go out together with the triggering one.
     */
    private void report(String pluginName) {
        LinkedHashMap<Integer, ReportNode> reportNodes = mPluginLoadChainNodesMap.get(pluginName);
        if (reportNodes == null) {
            return;
        }

        Set<Map.Entry<Integer, ReportNode>> entrySet = reportNodes.entrySet();
        if (entrySet == null) {
            return;
        }

        for (Map.Entry<Integer, ReportNode> entry : entrySet) {
            if (entry == null) {
                continue;
            }

            ReportNode reportNode = entry.getValue();
            if (reportNode == null || reportNode.isReported) {
                continue;
            }

            if (reportNode.data == null) {
                continue;
            }

            Reporter reporter = mReporter;
            if (reporter != null) {
                // Name and item come from the stored ReportData, not from the map key.
                reporter.reportPluginLoadChain(reportNode.data.pluginName, reportNode.data.pluginItem, reportNode.data);
            }
            // Set after the send attempt, whether or not a reporter was present.
            reportNode.isReported = true;
        }
    }

    /**
     * The map entry is kept but emptied, so after this call a start event is recorded again and
     * already-sent statuses can be reported again.
     */
    public synchronized void clearNodes(String pluginName) {
        LinkedHashMap<Integer, ReportNode> reportNodes = mPluginLoadChainNodesMap.get(pluginName);
        if (reportNodes != null) {
            reportNodes.clear();
        }
    }

    public static interface Reporter {
        public void reportPluginLoadChain(String pluginName, PluginItem pluginItem, ReportData reportNode);
    }

    public static class DefaultReporter implements Reporter {

        @Override
        public void reportPluginLoadChain(String pluginName, PluginItem pluginItem, ReportData reportNode) {
            PluginReporter.reportPluginLoadChain(pluginName, pluginItem, reportNode);
        }
    }

    /**
     * Pairs one event with the flag report uses to send it at most once.
     */
    public static class ReportNode {
        boolean isReported;
        ReportData data;

        public ReportNode() {
        }

        public ReportNode(boolean isReported, ReportData data) {
            this.isReported = isReported;
            this.data = data;
        }
    }

    public static class ReportData {
        public String pluginName;
        public int statusCode;
        public int errorCode;
        public String errorMsg;
        public PluginItem pluginItem;

        public ReportData() {
        }

        public ReportData(String pluginName, PluginItem pluginItem, int statusCode, int errorCode, String errorMsg) {
            this.pluginName = pluginName;
            this.pluginItem = pluginItem;
            this.statusCode = statusCode;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        /**
         * This constructor leaves pluginItem null.
         */
        public ReportData(String pluginName, int statusCode, int errorCode, String errorMsg) {
            this.pluginName = pluginName;
            this.statusCode = statusCode;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "{" +
                    "pluginName='" + pluginName + '\'' +
                    ", sCode=" + statusCode +
                    ", eCode=" + errorCode +
                    ", eMsg='" + errorMsg + '\'' +
                    '}';
        }
    }
}
