package com.tencent.qqlivetv.model.abtest;

import com.tencent.qqlivetv.model.jce.Database.ABTest;
import com.tencent.qqlivetv.model.provider.request.DBDeleteRequest;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.provider.request.DBReplaceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the A/B test policies in the "ab_test" table: one row per scene id with its policy.
 */
class ABTestDBManager {
    private static final String TABLE = "ab_test";

    /**
     * The saved policies by scene id; empty when none are saved. Runs the query on the calling
     * thread.
     */
    Map<Integer, Integer> readABTestMap() {
        Map<Integer, Integer> map = new HashMap<>();
        DBQueryRequest<ABTest> request = new DBQueryRequest<>();
        request.setTableName(TABLE);
        ArrayList<ABTest> rows = request.sendRequestSync();
        if (rows != null) {
            for (ABTest row : rows) {
                map.put(row.scene_id, row.policy);
            }
        }
        return map;
    }

    /**
     * Replaces the saved policies with the given ones.
     */
    void saveABTestMap(Map<Integer, Integer> policyMap) {
        DBDeleteRequest deleteRequest = new DBDeleteRequest();
        deleteRequest.setTableName(TABLE);
        deleteRequest.sendRequest();
        if (policyMap == null || policyMap.isEmpty()) {
            return;
        }
        ArrayList<ABTest> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : policyMap.entrySet()) {
            ABTest row = new ABTest();
            row.scene_id = entry.getKey();
            row.policy = entry.getValue() == null ? 0 : entry.getValue();
            rows.add(row);
        }
        DBReplaceRequest<ABTest> replaceRequest = new DBReplaceRequest<>();
        replaceRequest.setTableName(TABLE);
        replaceRequest.setDatas(rows);
        replaceRequest.sendRequest();
    }
}
