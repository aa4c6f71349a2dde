/*
 * Builds an SQL selection for one table and runs it as a delete or a query. whereEquals collects
 * string values for the builder's own column, and whereIntEquals collects integer conditions on
 * other columns. Both calls chain and accumulate state. buildSelection joins the integer
 * conditions with AND, then appends either column='v' for one value or column IN ('a','b') for
 * several values. The constructor is package-private, so instances come from same-package code
 * such as VideoDatabase.select().
 */
package storage3;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import data.request.QueryRequest;
import data.request.UpdateRequest;

import java.util.ArrayList;

public class SelectionBuilder {
    private final String table;
    private final String column;
    private ArrayList<String> equalValues;
    private ArrayList<String> extraConditions;

    SelectionBuilder(String table, String column) {
        this.table = table;
        this.column = column;
    }

    public SelectionBuilder whereEquals(String value) {
        // Null or empty values are skipped, so chaining with a missing id adds no condition.
        if (TextUtils.isEmpty(value)) {
            return this;
        }

        if (equalValues == null) {
            equalValues = new ArrayList<>(2);
        }
        equalValues.add(value);
        return this;
    }

    String buildSelection() {
        // Without at least one equality value the result is null even if integer conditions exist,
        // which makes delete and query refuse to run.
        if (equalValues == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        if (extraConditions != null) {
            for (String extraCondition : extraConditions) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append(extraCondition);
            }
        }

        // Separates the integer conditions from the equality part only when there is at least one
        // integer condition.
        if (builder.length() > 0) {
            builder.append(" AND ");
        }

        // quotes inside values are doubled so they stay SQL string literals
        if (equalValues.size() == 1) {
            // Example: column vid with type=2 and value a'b gives "type=2 AND vid='a''b'".
            return builder.append(column).append("='").append(equalValues.get(0).replace("'", "''")).append('\'')
                    .toString();
        }

        builder.append(column);
        builder.append(" IN (");
        for (String value : equalValues) {
            builder.append('\'');
            builder.append(value.replace("'", "''"));
            builder.append("',");
        }
        int length = builder.length();
        // Swaps the trailing comma for a closing parenthesis, so values x and y give "vid IN
        // ('x','y')".
        builder.replace(length - 1, length, ")");
        return builder.toString();
    }

    public void delete() {
        String selection = buildSelection();
        if (TextUtils.isEmpty(selection)) {
            TVCommonLog.e("SelectionBuilder", "delete empty selection " + table + ", " + column);
            return;
        }

        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setTableName(table);
        // Rebuilding here gives the same string as the check above, since no state changes in
        // between.
        updateRequest.setWhere(buildSelection());
        updateRequest.setNotifyChange(true);
        updateRequest.delete();
    }

    public ArrayList<VideoInfo> query() {
        String selection = buildSelection();
        if (TextUtils.isEmpty(selection)) {
            TVCommonLog.e("SelectionBuilder", "query empty selection " + table + ", " + column);
            return null;
        }
        QueryRequest<VideoInfo> request = new QueryRequest<>();
        request.setTableName(table);
        request.setSelection(selection);
        // The lock flag is true when the db_query_lock config value is 1, which is also its
        // default.
        return request.load(
                ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
    }

    public SelectionBuilder whereIntEquals(String column, int value) {
        if (TextUtils.isEmpty(column)) {
            return this;
        }
        if (extraConditions == null) {
            extraConditions = new ArrayList<>(2);
        }
        // The integer is appended unquoted and the column name is used as given, e.g.
        // whereIntEquals("type", 2) adds "type=2".
        extraConditions.add(column + '=' + value);
        return this;
    }
}
