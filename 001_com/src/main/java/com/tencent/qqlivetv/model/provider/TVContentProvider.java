/*
 * Serves a set of SQLite tables in a single database through Android's content provider interface.
 * A static UriMatcher maps each table's paths to a pair of integer codes, an odd one for the whole
 * table and the next even one for a single row. getType turns a code into a MIME type, and
 * parseQueryInfo turns it into the table name, id column and base URI that the base provider works
 * with. The insert, bulkInsert, delete and query overrides only add debug logging before passing
 * the call to the base class. getDatabaseHelper lazily creates one DatabaseHelper, guarded by a
 * class-wide lock, which creates every table on first open and, on any version change, re-runs
 * creation and adds whatever columns its CREATE statements name but the live tables lack; shutdown
 * closes it so the next request builds a fresh one.
 */
package com.tencent.qqlivetv.model.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import app.data3.Log2;
import app.provider.AbTestColumns;
import app.provider.AccountInfoColumns;
import app.provider.ChildViewHistoryColumns;
import app.provider.DataColumns;
import app.provider.DnsCacheColumns;
import app.provider.FollowBxbkInfoColumns;
import app.provider.FollowChaseInfoColumns;
import app.provider.FollowInfoColumns;
import app.provider.FollowPgcInfoColumns;
import app.provider.FollowStarInfoColumns;
import app.provider.FollowTeamInfoColumns;
import app.provider.FollowTopicInfoColumns;
import app.provider.LastAccountInfoColumns;
import app.provider.LeftNavSectionColumns;
import app.provider.LikeInfoColumns;
import app.provider.NewAccountInfoColumns;
import app.provider.ProviderContract;
import app.provider.ShortVideoHistoryColumns;
import app.provider.SingleFollowInfoColumns;
import app.provider.SingleViewHistoryColumns;
import app.provider.SvipDegreeMsgListColumns;
import app.provider.UniqueFollowChaseColumns;
import app.provider.ViewHistoryColumns;
import app.provider.ViewHistoryStagingColumns;
import app.provider.ViewHistoryUniversalColumns;
import app.provider.VipInfoColumns;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Content provider for the app's local tables, built on BaseContentProvider. This class supplies
 * only the URI-to-table mapping, the MIME types and the database helper. Every insert, delete and
 * query is carried out by the base class after the logging wrappers here.
 */
public class TVContentProvider extends BaseContentProvider {
    /**
     * Shared by all instances and filled once in the static block before any instance exists, so
     * match() needs no locking. Unknown URIs come back as the value given to its constructor (-1),
     * which every switch in this class treats as unsupported.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Holds one helper per provider instance. It is volatile because getDatabaseHelper reads it
     * outside the lock. It is null until the first getDatabaseHelper call and again after
     * shutdown.
     */
    private volatile SQLiteOpenHelper dbHelper = null;

    static {
        UriMatcher uriMatcher2 = new UriMatcher(-1);
        uriMatcher = uriMatcher2;
        uriMatcher2.addURI(ProviderContract.AUTHORITY, "follow_star_infos", 1);
        // The trailing slash makes no difference: the path is split on "/" and Java's split drops
        // trailing empty pieces, so this pattern is simply "follow_star_infos" followed by one
        // numeric segment.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_star_infos/#/", 2);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_star_infos/*", 1);
        // Covers a numeric id followed by one more segment, such as follow_star_infos/7/extra, and
        // still yields the row code 2. A path with more segments than this matches nothing and
        // returns -1.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_star_infos/#/*", 2);
        // dns_caches uses codes 3 and 4. These codes are what getType and parseQueryInfo switch
        // on, so a new table needs matching cases added in both methods.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "dns_caches", 3);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "dns_caches/#/", 4);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "dns_caches/*", 3);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "dns_caches/#/*", 4);
        // view_history takes 5 and 6. Codes 7, 8, 13, 14, 19, 20 and the other gaps are never
        // registered, so a URI can never produce them.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history", 5);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history/#/", 6);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history/*", 5);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history/#/*", 6);
        // short_video_history uses 79 and 80 even though it is registered here, between
        // view_history and follow_infos. Codes are not assigned in registration order, so a free
        // code has to be checked against the whole block.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "short_video_history", 79);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "short_video_history/#/", 80);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "short_video_history/*", 79);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "short_video_history/#/*", 80);
        // follow_infos takes 9 and 10. All tables share the one ProviderContract.AUTHORITY, so the
        // first path segment alone decides the table.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_infos", 9);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_infos/#/", 10);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_infos/*", 9);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_infos/#/*", 10);
        // child_view_historys takes 11 and 12, and the path spelling must match exactly, because
        // UriMatcher compares literal segments case-sensitively.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "child_view_historys", 11);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "child_view_historys/#/", 12);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "child_view_historys/*", 11);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "child_view_historys/#/*", 12);
        // single_view_history takes 15 and 16.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_view_history", 15);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_view_history/#/", 16);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_view_history/*", 15);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_view_history/#/*", 16);
        // single_follow_infos takes 17 and 18.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_follow_infos", 17);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_follow_infos/#/", 18);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_follow_infos/*", 17);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "single_follow_infos/#/*", 18);
        // follow_chase_infos takes 21 and 22.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_chase_infos", 21);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_chase_infos/#/", 22);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_chase_infos/*", 21);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_chase_infos/#/*", 22);
        // unique_follow_chase_info takes 59 and 60. It is the table whose rows are kept unique per
        // (c_cover_id, v_vid) pair by its CREATE statement.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "unique_follow_chase_info", 59);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "unique_follow_chase_info/#/", 60);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "unique_follow_chase_info/*", 59);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "unique_follow_chase_info/#/*", 60);
        // svip_degree_msg_list takes 23 and 24.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "svip_degree_msg_list", 23);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "svip_degree_msg_list/#/", 24);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "svip_degree_msg_list/*", 23);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "svip_degree_msg_list/#/*", 24);
        // follow_topic_infos takes 25 and 26.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_topic_infos", 25);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_topic_infos/#/", 26);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_topic_infos/*", 25);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_topic_infos/#/*", 26);
        // like_infos takes 27 and 28.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "like_infos", 27);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "like_infos/#/", 28);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "like_infos/*", 27);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "like_infos/#/*", 28);
        // vip_info takes 29 and 30.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "vip_info", 29);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "vip_info/#/", 30);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "vip_info/*", 29);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "vip_info/#/*", 30);
        // account_info takes 31 and 32.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "account_info", 31);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "account_info/#/", 32);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "account_info/*", 31);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "account_info/#/*", 32);
        // ab_test takes 33 and 34.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "ab_test", 33);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "ab_test/#/", 34);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "ab_test/*", 33);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "ab_test/#/*", 34);
        // last_account_info takes 35 and 36.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "last_account_info", 35);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "last_account_info/#/", 36);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "last_account_info/*", 35);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "last_account_info/#/*", 36);
        // follow_team_infos takes 37 and 38.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_team_infos", 37);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_team_infos/#/", 38);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_team_infos/*", 37);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_team_infos/#/*", 38);
        // follow_pgc_infos takes 39 and 40.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_pgc_infos", 39);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_pgc_infos/#/", 40);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_pgc_infos/*", 39);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_pgc_infos/#/*", 40);
        // follow_bxbk_infos takes 43 and 44. Codes 41 and 42 are left unregistered.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_bxbk_infos", 43);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_bxbk_infos/#/", 44);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_bxbk_infos/*", 43);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "follow_bxbk_infos/#/*", 44);
        // The generic "data" table takes 53 and 54. Its rows are an id text key with a BLOB value.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "data", 53);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "data/#/", 54);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "data/*", 53);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "data/#/*", 54);
        // new_account_info takes 55 and 56.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "new_account_info", 55);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "new_account_info/#/", 56);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "new_account_info/*", 55);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "new_account_info/#/*", 56);
        // left_nav_section_db takes 67 and 68.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "left_nav_section_db", 67);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "left_nav_section_db/#/", 68);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "left_nav_section_db/*", 67);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "left_nav_section_db/#/*", 68);
        // view_history_staging takes 81 and 82.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_staging", 81);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_staging/#/", 82);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_staging/*", 81);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_staging/#/*", 82);
        // view_history_universal takes 85 and 86. It is the last registration, which gives 25
        // tables and 50 distinct codes in total.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_universal", 85);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_universal/#/", 86);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_universal/*", 85);
        uriMatcher.addURI(ProviderContract.AUTHORITY, "view_history_universal/#/*", 86);
    }

    /**
     * Answers the base class's shouldThrow hook with a constant false, whatever the request.
     */
    @Override
    protected boolean shouldThrow() {
        return false;
    }

    /**
     * Logs only when TVCommonLog reports debug mode. In debug mode values must be non-null,
     * because its length goes into the message. The return value is whatever the base class
     * reports.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Checking the flag first means the log string, including the concatenation of the URI, is
        // only built when it will actually be written.
        if (TVCommonLog.isDebug()) {
            Log2.info("TVContentProvider", "bulkInsert uri=" + uri + " values.length=" + values.length);
        }
        return super.bulkInsert(uri, values);
    }

    /**
     * Logs the URI, selection and arguments in debug mode, then delegates. Arrays.toString prints
     * "null" for a null selectionArgs, so the logging step tolerates a delete without arguments.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (TVCommonLog.isDebug()) {
            // selectionArgs is printed as a whole array so each placeholder value shows up in the
            // log line.
            Log2.info("TVContentProvider", "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        }
        return super.delete(uri, selection, selectionArgs);
    }

    /**
     * Maps a URI to "vnd.android.cursor.dir/<table>" for a collection code and
     * "vnd.android.cursor.item/<table>" for a row code. For example, view_history/42 matches code
     * 6 and returns "vnd.android.cursor.item/view_history", while view_history alone returns the
     * dir form.
     */
    @Override
    public String getType(Uri uri) {
        // Each nested switch calls match() again on the same URI. The matcher is fixed after
        // static init, so every call returns the same code and the chain works like one large
        // switch.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/follow_star_infos";
            case 2:
                return "vnd.android.cursor.item/follow_star_infos";
            case 3:
                return "vnd.android.cursor.dir/dns_caches";
            case 4:
                return "vnd.android.cursor.item/dns_caches";
            case 5:
                return "vnd.android.cursor.dir/view_history";
            case 6:
                return "vnd.android.cursor.item/view_history";
            default:
                // Reached for any code other than 1 to 6, including -1. The table is resolved by
                // whichever nested level holds its code.
                switch (uriMatcher.match(uri)) {
                    case 9:
                        return "vnd.android.cursor.dir/follow_infos";
                    case 10:
                        return "vnd.android.cursor.item/follow_infos";
                    case 11:
                        return "vnd.android.cursor.dir/child_view_historys";
                    case 12:
                        return "vnd.android.cursor.item/child_view_historys";
                    default:
                        // Reached for codes outside 1–6 and 9–12.
                        switch (uriMatcher.match(uri)) {
                            case 15:
                                return "vnd.android.cursor.dir/single_view_history";
                            case 16:
                                return "vnd.android.cursor.item/single_view_history";
                            case 17:
                                return "vnd.android.cursor.dir/single_follow_infos";
                            case 18:
                                return "vnd.android.cursor.item/single_follow_infos";
                            default:
                                // This level covers the consecutive range 21 to 36, eight tables
                                // in a single switch.
                                switch (uriMatcher.match(uri)) {
                                    case 21:
                                        return "vnd.android.cursor.dir/follow_chase_infos";
                                    case 22:
                                        return "vnd.android.cursor.item/follow_chase_infos";
                                    case 23:
                                        return "vnd.android.cursor.dir/svip_degree_msg_list";
                                    case 24:
                                        return "vnd.android.cursor.item/svip_degree_msg_list";
                                    case 25:
                                        return "vnd.android.cursor.dir/follow_topic_infos";
                                    case 26:
                                        return "vnd.android.cursor.item/follow_topic_infos";
                                    case 27:
                                        return "vnd.android.cursor.dir/like_infos";
                                    case 28:
                                        return "vnd.android.cursor.item/like_infos";
                                    case 29:
                                        return "vnd.android.cursor.dir/vip_info";
                                    case 30:
                                        return "vnd.android.cursor.item/vip_info";
                                    case 31:
                                        return "vnd.android.cursor.dir/account_info";
                                    case 32:
                                        return "vnd.android.cursor.item/account_info";
                                    case 33:
                                        return "vnd.android.cursor.dir/ab_test";
                                    case 34:
                                        return "vnd.android.cursor.item/ab_test";
                                    case 35:
                                        return "vnd.android.cursor.dir/last_account_info";
                                    case 36:
                                        return "vnd.android.cursor.item/last_account_info";
                                    default:
                                        // The levels are not in numeric order: 39/40 are checked
                                        // here, but 37/38 come two levels lower. Because the codes
                                        // do not overlap, the order does not change the result.
                                        switch (uriMatcher.match(uri)) {
                                            case 39:
                                                return "vnd.android.cursor.dir/follow_pgc_infos";
                                            case 40:
                                                return "vnd.android.cursor.item/follow_pgc_infos";
                                            default:
                                                switch (uriMatcher.match(uri)) {
                                                    case 53:
                                                        return "vnd.android.cursor.dir/data";
                                                    case 54:
                                                        return "vnd.android.cursor.item/data";
                                                    case 55:
                                                        return "vnd.android.cursor.dir/new_account_info";
                                                    case 56:
                                                        return "vnd.android.cursor.item/new_account_info";
                                                    default:
                                                        // follow_team_infos is resolved only after data and
                                                        // new_account_info have been ruled out.
                                                        switch (uriMatcher.match(uri)) {
                                                            case 37:
                                                                return "vnd.android.cursor.dir/follow_team_infos";
                                                            case 38:
                                                                return "vnd.android.cursor.item/follow_team_infos";
                                                            default:
                                                                switch (uriMatcher.match(uri)) {
                                                                    case 43:
                                                                        return "vnd.android.cursor.dir/follow_bxbk_infos";
                                                                    case 44:
                                                                        return "vnd.android.cursor.item/follow_bxbk_infos";
                                                                    default:
                                                                        // unique_follow_chase_info's 59/60 are tested after
                                                                        // follow_bxbk_infos' 43/44.
                                                                        switch (uriMatcher.match(uri)) {
                                                                            case 59:
                                                                                return "vnd.android.cursor.dir/unique_follow_chase_info";
                                                                            case 60:
                                                                                return "vnd.android.cursor.item/unique_follow_chase_info";
                                                                            default:
                                                                                switch (uriMatcher.match(uri)) {
                                                                                    case 67:
                                                                                        return "vnd.android.cursor.dir/left_nav_section_db";
                                                                                    case 68:
                                                                                        return "vnd.android.cursor.item/left_nav_section_db";
                                                                                    default:
                                                                                        // short_video_history is matched near the end even
                                                                                        // though its patterns are registered early in the
                                                                                        // static block.
                                                                                        switch (uriMatcher.match(uri)) {
                                                                                            case 79:
                                                                                                return "vnd.android.cursor.dir/short_video_history";
                                                                                            case 80:
                                                                                                return "vnd.android.cursor.item/short_video_history";
                                                                                            default:
                                                                                                switch (uriMatcher.match(uri)) {
                                                                                                    case 81:
                                                                                                        return "vnd.android.cursor.dir/view_history_staging";
                                                                                                    case 82:
                                                                                                        return "vnd.android.cursor.item/view_history_staging";
                                                                                                    default:
                                                                                                        // The innermost level covers view_history_universal
                                                                                                        // only. A new table means either a case here or a
                                                                                                        // new nested level.
                                                                                                        switch (uriMatcher.match(uri)) {
                                                                                                            case 85:
                                                                                                                return "vnd.android.cursor.dir/view_history_universal";
                                                                                                            case 86:
                                                                                                                return "vnd.android.cursor.item/view_history_universal";
                                                                                                            default:
                                                                                                                // Returned for -1 (no pattern matched) and for any
                                                                                                                // code without a case. This method never throws for
                                                                                                                // an unknown URI, while parseQueryInfo does.
                                                                                                                return null;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }

    /**
     * Debug-logs the URI and the ContentValues, then delegates. The base class decides the
     * returned row URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (TVCommonLog.isDebug()) {
            // ContentValues.toString lists every key and value, so debug logs hold the full row
            // contents being inserted.
            Log2.info("TVContentProvider", "insert uri=" + uri + " values=" + values);
        }
        return super.insert(uri, values);
    }

    /**
     * Builds the routing data for a request. The base class fills a QueryInfo first, and this
     * override then sets the database name and, from the match code, the table, id column, query
     * table and base URI. Collection and row codes of one table get identical settings, and this
     * method itself never reads the numeric id segment. Any unmatched URI throws
     * IllegalArgumentException, so for example an insert to an unknown path fails here rather than
     * returning null.
     */
    @Override
    protected BaseContentProvider.QueryInfo parseQueryInfo(Uri uri, String selection, String[] selectionArgs) {
        // Calling the base class first lets it set whatever fields it handles. The assignments
        // below then overwrite tableName, idColumn, queryTable, baseUri, databaseName and finally
        // selection.
        BaseContentProvider.QueryInfo queryInfo = super.parseQueryInfo(uri, selection, selectionArgs);
        // Matched once and reused for every branch and for the debug log, unlike getType, which
        // re-matches at each level.
        int match = uriMatcher.match(uri);
        // Set before the table check, so even a request that goes on to throw has already had this
        // field changed. Every matched URI uses the same database name.
        queryInfo.databaseName = "default.db";
        // These four table pairs are handled by if/else ahead of the switch chain, and all other
        // codes fall into the switches below. A given code reaches only one branch.
        if (match == 43 || match == 44) {
            queryInfo.tableName = "follow_bxbk_infos";
            // "_id" is the INTEGER PRIMARY KEY column in all 25 CREATE statements of
            // DatabaseHelper, so the same id column is valid for every table.
            queryInfo.idColumn = "_id";
            queryInfo.queryTable = "follow_bxbk_infos";
            // baseUri comes from each table's Columns class. Only the constant is referenced here;
            // its value lives in that class.
            queryInfo.baseUri = FollowBxbkInfoColumns.CONTENT_URI;
        } else if (match == 59 || match == 60) {
            queryInfo.tableName = "unique_follow_chase_info";
            queryInfo.idColumn = "_id";
            queryInfo.queryTable = "unique_follow_chase_info";
            queryInfo.baseUri = UniqueFollowChaseColumns.CONTENT_URI;
        } else if (match == 67 || match == 68) {
            queryInfo.tableName = "left_nav_section_db";
            queryInfo.idColumn = "_id";
            queryInfo.queryTable = "left_nav_section_db";
            queryInfo.baseUri = LeftNavSectionColumns.CONTENT_URI;
        } else if (match == 85 || match == 86) {
            queryInfo.tableName = "view_history_universal";
            queryInfo.idColumn = "_id";
            queryInfo.queryTable = "view_history_universal";
            queryInfo.baseUri = ViewHistoryUniversalColumns.CONTENT_URI;
        } else {
            // The nested switches mirror the levels in getType. Every default falls through to a
            // deeper level until the last one throws.
            switch (match) {
                case 1:
                case 2:
                    queryInfo.tableName = "follow_star_infos";
                    // tableName and queryTable are always set to the same table name in this
                    // method.
                    queryInfo.idColumn = "_id";
                    queryInfo.queryTable = "follow_star_infos";
                    queryInfo.baseUri = FollowStarInfoColumns.CONTENT_URI;
                    break;
                case 3:
                case 4:
                    queryInfo.tableName = "dns_caches";
                    queryInfo.idColumn = "_id";
                    queryInfo.queryTable = "dns_caches";
                    queryInfo.baseUri = DnsCacheColumns.CONTENT_URI;
                    break;
                case 5:
                case 6:
                    queryInfo.tableName = "view_history";
                    queryInfo.idColumn = "_id";
                    queryInfo.queryTable = "view_history";
                    queryInfo.baseUri = ViewHistoryColumns.CONTENT_URI;
                    break;
                default:
                    // Handles codes outside 1–6 and the four pairs checked above.
                    switch (match) {
                        case 9:
                        case 10:
                            queryInfo.tableName = "follow_infos";
                            queryInfo.idColumn = "_id";
                            queryInfo.queryTable = "follow_infos";
                            queryInfo.baseUri = FollowInfoColumns.CONTENT_URI;
                            break;
                        case 11:
                        case 12:
                            queryInfo.tableName = "child_view_historys";
                            queryInfo.idColumn = "_id";
                            queryInfo.queryTable = "child_view_historys";
                            queryInfo.baseUri = ChildViewHistoryColumns.CONTENT_URI;
                            break;
                        default:
                            switch (match) {
                                case 15:
                                case 16:
                                    queryInfo.tableName = "single_view_history";
                                    queryInfo.idColumn = "_id";
                                    queryInfo.queryTable = "single_view_history";
                                    queryInfo.baseUri = SingleViewHistoryColumns.CONTENT_URI;
                                    break;
                                case 17:
                                case 18:
                                    queryInfo.tableName = "single_follow_infos";
                                    queryInfo.idColumn = "_id";
                                    queryInfo.queryTable = "single_follow_infos";
                                    queryInfo.baseUri = SingleFollowInfoColumns.CONTENT_URI;
                                    break;
                                default:
                                    // Eight consecutive pairs, from 21 to 36, are resolved at this
                                    // single level.
                                    switch (match) {
                                        case 21:
                                        case 22:
                                            queryInfo.tableName = "follow_chase_infos";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "follow_chase_infos";
                                            queryInfo.baseUri = FollowChaseInfoColumns.CONTENT_URI;
                                            break;
                                        case 23:
                                        case 24:
                                            queryInfo.tableName = "svip_degree_msg_list";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "svip_degree_msg_list";
                                            queryInfo.baseUri = SvipDegreeMsgListColumns.CONTENT_URI;
                                            break;
                                        case 25:
                                        case 26:
                                            queryInfo.tableName = "follow_topic_infos";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "follow_topic_infos";
                                            queryInfo.baseUri = FollowTopicInfoColumns.CONTENT_URI;
                                            break;
                                        case 27:
                                        case 28:
                                            queryInfo.tableName = "like_infos";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "like_infos";
                                            queryInfo.baseUri = LikeInfoColumns.CONTENT_URI;
                                            break;
                                        case 29:
                                        case 30:
                                            queryInfo.tableName = "vip_info";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "vip_info";
                                            queryInfo.baseUri = VipInfoColumns.CONTENT_URI;
                                            break;
                                        case 31:
                                        case 32:
                                            queryInfo.tableName = "account_info";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "account_info";
                                            queryInfo.baseUri = AccountInfoColumns.CONTENT_URI;
                                            break;
                                        case 33:
                                        case 34:
                                            queryInfo.tableName = "ab_test";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "ab_test";
                                            queryInfo.baseUri = AbTestColumns.CONTENT_URI;
                                            break;
                                        case 35:
                                        case 36:
                                            queryInfo.tableName = "last_account_info";
                                            queryInfo.idColumn = "_id";
                                            queryInfo.queryTable = "last_account_info";
                                            queryInfo.baseUri = LastAccountInfoColumns.CONTENT_URI;
                                            break;
                                        default:
                                            // 37/38 sits on its own level. A code that is neither
                                            // 37 nor 38 goes on to the pgc level.
                                            switch (match) {
                                                case 37:
                                                case 38:
                                                    queryInfo.tableName = "follow_team_infos";
                                                    queryInfo.idColumn = "_id";
                                                    queryInfo.queryTable = "follow_team_infos";
                                                    queryInfo.baseUri = FollowTeamInfoColumns.CONTENT_URI;
                                                    break;
                                                default:
                                                    switch (match) {
                                                        case 39:
                                                        case 40:
                                                            queryInfo.tableName = "follow_pgc_infos";
                                                            queryInfo.idColumn = "_id";
                                                            queryInfo.queryTable = "follow_pgc_infos";
                                                            queryInfo.baseUri = FollowPgcInfoColumns.CONTENT_URI;
                                                            break;
                                                        default:
                                                            // The data and new_account_info pairs share this
                                                            // level.
                                                            switch (match) {
                                                                case 53:
                                                                case 54:
                                                                    queryInfo.tableName = "data";
                                                                    queryInfo.idColumn = "_id";
                                                                    queryInfo.queryTable = "data";
                                                                    queryInfo.baseUri = DataColumns.CONTENT_URI;
                                                                    break;
                                                                case 55:
                                                                case 56:
                                                                    queryInfo.tableName = "new_account_info";
                                                                    queryInfo.idColumn = "_id";
                                                                    queryInfo.queryTable = "new_account_info";
                                                                    queryInfo.baseUri = NewAccountInfoColumns.CONTENT_URI;
                                                                    break;
                                                                default:
                                                                    // The last level. short_video_history and
                                                                    // view_history_staging are the only tables that
                                                                    // reach this depth.
                                                                    switch (match) {
                                                                        case 79:
                                                                        case 80:
                                                                            queryInfo.tableName = "short_video_history";
                                                                            queryInfo.idColumn = "_id";
                                                                            queryInfo.queryTable = "short_video_history";
                                                                            queryInfo.baseUri = ShortVideoHistoryColumns.CONTENT_URI;
                                                                            break;
                                                                        case 81:
                                                                        case 82:
                                                                            queryInfo.tableName = "view_history_staging";
                                                                            queryInfo.idColumn = "_id";
                                                                            queryInfo.queryTable = "view_history_staging";
                                                                            queryInfo.baseUri = ViewHistoryStagingColumns.CONTENT_URI;
                                                                            break;
                                                                        default:
                                                                            // Reached for -1 and for any registered code without
                                                                            // a case. The message includes the full URI so the
                                                                            // unsupported path shows up in the exception.
                                                                            throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
                                                                    }
                                                            }
                                                            // Leaves the enclosing switch after the inner one
                                                            // has set the fields for 53–56 or 79–82. The
                                                            // throwing default never gets here.
                                                            break;
                                                    }
                                            }
                                    }
                            }
                    }
            }
        }
        // The three query parameters are read only for the log message. This method does not copy
        // them into queryInfo.
        if (TVCommonLog.isDebug()) {
            String groupBy = uri.getQueryParameter("QUERY_GROUP_BY");
            String having = uri.getQueryParameter("QUERY_HAVING");
            String limit = uri.getQueryParameter("QUERY_LIMIT");
            // The id shown is always the literal null, and selection is printed before the next
            // statement replaces it, so the log shows the value the base class produced.
            Log2.info("TVContentProvider", "getQueryParams uri=" + uri + " match=" + match + " selection=" + queryInfo.selection + " idColumn=" + queryInfo.idColumn + " table=" + queryInfo.tableName + " id=" + ((String) null) + " groupBy=" + groupBy + " having=" + having + " limit=" + limit);
        }
        // Replaces the base class's selection with the caller's raw argument. The selection that
        // reaches the base provider is exactly what the caller passed, null included.
        queryInfo.selection = selection;
        return queryInfo;
    }

    /**
     * Returns this instance's single helper, creating it on the first call. Any non-empty name is
     * accepted, but only the first name is used: once the helper exists, later names are ignored
     * and the existing helper is returned.
     */
    @Override
    protected SQLiteOpenHelper getDatabaseHelper(String name) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one reaches the throw
        // below.
        if (!TextUtils.isEmpty(name)) {
            // Double-checked locking: the unlocked read avoids taking the lock once the helper
            // exists, and the second read inside the lock keeps two racing threads from both
            // building a helper.
            if (this.dbHelper == null) {
                // The lock is the class object, not this instance, so creation and shutdown in
                // different provider instances also wait for each other.
                synchronized (TVContentProvider.class) {
                    if (this.dbHelper == null) {
                        // Version 103 is compared by SQLiteOpenHelper with the version stored in
                        // the file when the database is first opened. A lower stored version runs
                        // onUpgrade and a higher one runs onDowngrade. The constructor does not
                        // open the file, so failures appear on first database access. The null
                        // factory selects the default cursor.
                        this.dbHelper = new DatabaseHelper(getContext(), name, null, 103);
                    }
                }
            }
            // Read after the lock is released. The volatile field ensures that a helper built by
            // another thread is seen fully constructed.
            return this.dbHelper;
        }
        // Reached only for a null or empty name. No helper is created in that case.
        throw new IllegalArgumentException("database name invalid");
    }

    /**
     * Closes and forgets the helper. A later getDatabaseHelper call then builds a new one and
     * reopens the database, and calling this twice is harmless because the second call finds null.
     */
    @Override
    @SuppressLint({"Override"})
    public void shutdown() {
        // Taking the same class lock as getDatabaseHelper means a helper cannot be created and
        // closed at the same moment.
        synchronized (TVContentProvider.class) {
            if (this.dbHelper != null) {
                this.dbHelper.close();
                // Clearing the field is what makes the next getDatabaseHelper call build a new
                // helper rather than return the closed one.
                this.dbHelper = null;
            }
        }
    }

    /**
     * Debug-logs the request, including the group-by, having and limit values carried as URI query
     * parameters, then delegates. The returned Cursor comes from the base class unchanged.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (TVCommonLog.isDebug()) {
            // getQueryParameter returns null when a parameter is absent, so the log prints "null"
            // for each unused value.
            String groupBy = uri.getQueryParameter("QUERY_GROUP_BY");
            String having = uri.getQueryParameter("QUERY_HAVING");
            String limit = uri.getQueryParameter("QUERY_LIMIT");
            Log2.info("TVContentProvider", "query uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder + " groupBy=" + groupBy + " having=" + having + " limit=" + limit);
        }
        // The projection and sort order are passed through untouched; only the logging above is
        // added here.
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Owns the schema. onCreate builds all 25 tables with "if not exists" statements and then runs
     * a migration step. onUpgrade and onDowngrade both rebuild any missing table and add any
     * missing column, whatever the two version numbers are.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Private because only getDatabaseHelper constructs it. The arguments go straight to
         * SQLiteOpenHelper.
         */
        private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs when the database file is new, and also at the start of every onUpgrade. Because
         * each statement is "create table if not exists", running it against an existing database
         * only adds absent tables and never changes existing ones.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every table starts with "_id INTEGER PRIMARY KEY", which is what parseQueryInfo
            // relies on. Here star_id is UNIQUE with no conflict clause, so SQLite's default abort
            // rule applies to a second row with the same star_id unless the insert names another
            // policy.
            db.execSQL("create table if not exists follow_star_infos (_id INTEGER PRIMARY KEY, star_id TEXT UNIQUE, followTime INTEGER, pic_url TEXT, title TEXT  );");
            // host is UNIQUE, so there is at most one cached entry per host string. ipList is
            // stored as a BLOB.
            db.execSQL("create table if not exists dns_caches (_id INTEGER PRIMARY KEY, come_from INTEGER, wifi INTEGER, host TEXT UNIQUE, updateTime INTEGER, ttl INTEGER, ssid TEXT, ipList BLOB  );");
            // c_cover_id is UNIQUE in view_history, giving one history row per cover. The staging
            // and universal tables below do not carry this column constraint.
            db.execSQL("create table if not exists view_history (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, pic_w1920_h1080 TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT UNIQUE, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, c_site TEXT, platform INTEGER, content_type INTEGER, c_anime_update_status_id TEXT, c_last_positive_vid TEXT, media_status INTEGER, filter_tag TEXT  );");
            // The table-level constraint makes (record_key, sceneType) unique with ON CONFLICT
            // REPLACE. Inserting record_key "k" with sceneType 2 a second time deletes the earlier
            // row and stores the new one instead of failing. sceneType defaults to -1 when not
            // supplied, and SQLite treats NULL values as distinct, so rows with a NULL record_key
            // never replace one another.
            db.execSQL("create table if not exists view_history_staging (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, pic_w1920_h1080 TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, c_site TEXT, platform INTEGER, content_type INTEGER, c_anime_update_status_id TEXT, c_last_positive_vid TEXT, sceneType INTEGER DEFAULT -1, record_key TEXT, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT, CONSTRAINT rkey_scene UNIQUE(record_key, sceneType) ON CONFLICT REPLACE );");
            // Same shape as view_history_staging, but sceneType has no default, so a row inserted
            // without it stores NULL and therefore never conflicts on the composite key.
            db.execSQL("create table if not exists view_history_universal (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, pic_w1920_h1080 TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, c_site TEXT, platform INTEGER, content_type INTEGER, c_anime_update_status_id TEXT, c_last_positive_vid TEXT, sceneType INTEGER, record_key TEXT, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT, CONSTRAINT rkey_scene UNIQUE(record_key, sceneType) ON CONFLICT REPLACE );");
            // c_cover_id is UNIQUE here as in view_history, one row per cover, and this table adds
            // the isOnline, goingToPubtime and subscription columns.
            db.execSQL("create table if not exists follow_infos (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, isOnline INTEGER, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, goingToPubtimeText TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, online_status_id TEXT, c_cover_id TEXT UNIQUE, sort INTEGER, ott_cid_pic_color_hz TEXT, goingToPubtime INTEGER, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT  );");
            // Unlike follow_infos, this table has no UNIQUE column beyond _id, so duplicate covers
            // are allowed.
            db.execSQL("create table if not exists follow_chase_infos (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, online_status_id TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT  );");
            // No uniqueness beyond _id. This table also has the vt colour and filter_tag columns
            // that follow_infos lacks.
            db.execSQL("create table if not exists child_view_historys (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, ott_cid_pic_color_vt TEXT, filter_tag TEXT  );");
            // Uniqueness is on v_vid here, not c_cover_id, so rows are kept one per v_vid.
            db.execSQL("create table if not exists single_view_history (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT UNIQUE, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, pic_w1920_h1080 TEXT, c_site TEXT, platform INTEGER, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT  );");
            // Also keyed by a UNIQUE v_vid, matching single_view_history's choice.
            db.execSQL("create table if not exists single_follow_infos (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, isOnline INTEGER, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, goingToPubtimeText TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT UNIQUE, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, online_status_id TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, goingToPubtime INTEGER, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT  );");
            // The composite (c_cover_id, v_vid) key with ON CONFLICT REPLACE keeps one row per
            // pair. An insert of an existing pair overwrites that row rather than raising an
            // error.
            db.execSQL("create table if not exists unique_follow_chase_info (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, isOnline INTEGER, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, goingToPubtimeText TEXT, online_status_id TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, goingToPubtime INTEGER, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT , CONSTRAINT cid_vid UNIQUE(c_cover_id, v_vid) ON CONFLICT REPLACE );");
            // Columns appear in a different order from the other history tables. findNewColumns
            // compares by name, so the order has no effect on upgrades. v_vid is UNIQUE.
            db.execSQL("create table if not exists short_video_history (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, pid TEXT, score TEXT, datetime INTEGER, unlocked_progress INTEGER, pic_w1920_h1080 TEXT, view_vid_long INTEGER, pvid TEXT, c_timelong TEXT, iHD INTEGER, columnid TEXT, c_cover_id TEXT, sort INTEGER, operate INTEGER, ottTags BLOB, v_time TEXT, matchid TEXT, c_site TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, tv_imgtag TEXT, squareTags BLOB, platform INTEGER, c_pic_url TEXT, viewTime INTEGER, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, v_vid TEXT UNIQUE, episode_updated TEXT, c_episode TEXT, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, c_type TEXT, v_imgtag TEXT, c_ep_num TEXT, otype INTEGER, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT  );");
            // msgID is UNIQUE, one row per message id, and the message body is stored as a BLOB.
            db.execSQL("create table if not exists svip_degree_msg_list (_id INTEGER PRIMARY KEY, msgID TEXT UNIQUE, isActivityOnlineMessage INTEGER, msgData BLOB  );");
            // topic_id is UNIQUE, one follow entry per topic.
            db.execSQL("create table if not exists follow_topic_infos (_id INTEGER PRIMARY KEY, followTime INTEGER, topic_id TEXT UNIQUE, pic_url TEXT, title TEXT  );");
            // v_vid is UNIQUE, so each video has at most one like record.
            db.execSQL("create table if not exists like_infos (_id INTEGER PRIMARY KEY, duration TEXT, v_vid TEXT UNIQUE, viewTime INTEGER, thumb_up_number INTEGER, pic_url TEXT, title TEXT, thumb_up_status INTEGER, dislikeStatus INTEGER  );");
            // Stores both numeric (start, end) and text (start_s, end_s, show_end_s) forms of the
            // validity period.
            db.execSQL("create table if not exists vip_info (_id INTEGER PRIMARY KEY, isRenewal INTEGER, update_month INTEGER, start INTEGER, isOpended INTEGER, end_s TEXT, isVip INTEGER, bidtype INTEGER, highlight INTEGER, vip_bid INTEGER, end INTEGER, start_s TEXT, isBasic INTEGER, show_end_s TEXT  );");
            // kt_nick_name defaults to the empty string, so rows inserted without it read back ''
            // rather than NULL.
            db.execSQL("create table if not exists account_info (_id INTEGER PRIMARY KEY, kt_login TEXT, kt_userid TEXT, kt_nick_name TEXT DEFAULT '', thd_account_name TEXT, open_id TEXT, thd_account_id TEXT, nick_encode INTEGER, nick TEXT, access_token TEXT, vusession TEXT, is_expired INTEGER, vuserid TEXT, appid TEXT, logo TEXT, vip_infos TEXT, main_login TEXT, is_login INTEGER, md5 TEXT, level_pic TEXT, video_token_type TEXT, caller_id TEXT, role INTEGER, p_vuserid TEXT, role_name TEXT, vip_status INTEGER, role_str TEXT, extend_field TEXT, level_mini_pic TEXT  );");
            // Only a scene id and a policy number per row, with no uniqueness beyond _id.
            db.execSQL("create table if not exists ab_test (_id INTEGER PRIMARY KEY, scene_id INTEGER, policy INTEGER  );");
            // Four text columns default to ''. If findNewColumns later adds one of them, the
            // default clause comes along, because the whole definition text is reused.
            db.execSQL("create table if not exists last_account_info (_id INTEGER PRIMARY KEY, kt_login TEXT, kt_userid TEXT, kt_nick_name TEXT DEFAULT '', open_id TEXT, end_time INTEGER, access_token TEXT, vusession TEXT, last_show_time TEXT DEFAULT '', vuserid TEXT, logo TEXT, is_change INTEGER, uin TEXT, vip_infos TEXT DEFAULT '', vip TEXT, main_login TEXT, app_id TEXT DEFAULT '', expired_dialog_show_time INTEGER  );");
            // team_id is UNIQUE, while competition_id is not.
            db.execSQL("create table if not exists follow_team_infos (_id INTEGER PRIMARY KEY, followTime INTEGER, competition_id TEXT, team_id TEXT UNIQUE, pic_url TEXT, title TEXT  );");
            // pgc_id is UNIQUE, one follow entry per pgc id.
            db.execSQL("create table if not exists follow_pgc_infos (_id INTEGER PRIMARY KEY, pgc_update INTEGER, followTime INTEGER, pgc_update_tag TEXT, pgc_id TEXT UNIQUE, pic_url TEXT, title TEXT, v_logo TEXT  );");
            // bxbk_union_id is the UNIQUE key, not bxbk_cid or bxbk_aid.
            db.execSQL("create table if not exists follow_bxbk_infos (_id INTEGER PRIMARY KEY, followTime INTEGER, bxbk_cid TEXT, bxbk_aid TEXT, pic_url TEXT, title TEXT, bxbk_union_id TEXT UNIQUE  );");
            // A generic key/value store: the text id is UNIQUE and the value is an opaque BLOB.
            db.execSQL("create table if not exists data (_id INTEGER PRIMARY KEY, id TEXT UNIQUE, value BLOB  );");
            // vuserid is UNIQUE, so one serialized accountInfo BLOB is kept per user id, along
            // with its save time.
            db.execSQL("create table if not exists new_account_info (_id INTEGER PRIMARY KEY, vuserid TEXT UNIQUE, accountInfo BLOB, saveTime INTEGER  );");
            // (channelId, sectionId) is unique with ON CONFLICT REPLACE, so re-saving a section
            // for the same channel replaces the cached row.
            db.execSQL("create table if not exists left_nav_section_db (_id INTEGER PRIMARY KEY, sectionId TEXT, isIndividual INTEGER, updateTime INTEGER, channelId TEXT, sectionData BLOB, s_index INTEGER, cacheIsDirty INTEGER, version TEXT , CONSTRAINT cid_sid UNIQUE(channelId, sectionId) ON CONFLICT REPLACE );");
            // Runs after every table exists, and because onUpgrade calls onCreate it also runs on
            // each version change. The Throwable catch keeps any migration failure, Errors
            // included, from escaping onCreate, so table creation stands even if migration fails.
            try {
                DatabaseMigration.doMigration(db);
            } catch (Throwable th) {
                // Only the throwable's message is logged, not its stack trace, and nothing is
                // rethrown.
                Log2.error("TVContentProvider", "Database Migration failed:" + th.getMessage() + "!");
            }
        }

        /**
         * Ignores both version numbers and applies the same repair for any jump: create missing
         * tables, then add missing columns table by table. Columns are never dropped or retyped,
         * and a missing column is the only schema change it detects.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log2.info("TVContentProvider", "onUpgrade");
            // SQLiteOpenHelper always passes an open database here. The null check only means a
            // direct call with null does nothing.
            if (db != null) {
                // Must come before the column step. Tables that did not exist are created here
                // with their full column set, and findNewColumns then finds nothing to add for
                // them.
                onCreate(db);
                // Each line pairs a table with the same CREATE text that onCreate uses. When a
                // column is added to a table, both copies must change, or existing installs will
                // never receive it through this step.
                addColumns(db, "follow_star_infos", findNewColumns(db, "follow_star_infos", "create table if not exists follow_star_infos (_id INTEGER PRIMARY KEY, star_id TEXT UNIQUE, followTime INTEGER, pic_url TEXT, title TEXT  );"));
                addColumns(db, "dns_caches", findNewColumns(db, "dns_caches", "create table if not exists dns_caches (_id INTEGER PRIMARY KEY, come_from INTEGER, wifi INTEGER, host TEXT UNIQUE, updateTime INTEGER, ttl INTEGER, ssid TEXT, ipList BLOB  );"));
                // For an older view_history that lacked filter_tag, findNewColumns returns ["
                // filter_tag TEXT  "] and addColumns runs "ALTER TABLE view_history ADD
                // filter_tag TEXT  ".
                addColumns(db, "view_history", findNewColumns(db, "view_history", "create table if not exists view_history (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, pic_w1920_h1080 TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT UNIQUE, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, c_site TEXT, platform INTEGER, content_type INTEGER, c_anime_update_status_id TEXT, c_last_positive_vid TEXT, media_status INTEGER, filter_tag TEXT  );"));
                // Column parsing stops at the CONSTRAINT clause, so only plain columns such as
                // sceneType with its DEFAULT -1 can be added. The composite key is not added to an
                // existing table.
                addColumns(db, "view_history_staging", findNewColumns(db, "view_history_staging", "create table if not exists view_history_staging (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, pic_w1920_h1080 TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, c_site TEXT, platform INTEGER, content_type INTEGER, c_anime_update_status_id TEXT, c_last_positive_vid TEXT, sceneType INTEGER DEFAULT -1, record_key TEXT, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT, CONSTRAINT rkey_scene UNIQUE(record_key, sceneType) ON CONFLICT REPLACE );"));
                addColumns(db, "view_history_universal", findNewColumns(db, "view_history_universal", "create table if not exists view_history_universal (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, pic_w1920_h1080 TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, c_site TEXT, platform INTEGER, content_type INTEGER, c_anime_update_status_id TEXT, c_last_positive_vid TEXT, sceneType INTEGER, record_key TEXT, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT, CONSTRAINT rkey_scene UNIQUE(record_key, sceneType) ON CONFLICT REPLACE );"));
                addColumns(db, "follow_infos", findNewColumns(db, "follow_infos", "create table if not exists follow_infos (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, isOnline INTEGER, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, goingToPubtimeText TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, online_status_id TEXT, c_cover_id TEXT UNIQUE, sort INTEGER, ott_cid_pic_color_hz TEXT, goingToPubtime INTEGER, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT  );"));
                addColumns(db, "child_view_historys", findNewColumns(db, "child_view_historys", "create table if not exists child_view_historys (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, ott_cid_pic_color_vt TEXT, filter_tag TEXT  );"));
                addColumns(db, "single_view_history", findNewColumns(db, "single_view_history", "create table if not exists single_view_history (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT UNIQUE, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT, pic_w1920_h1080 TEXT, c_site TEXT, platform INTEGER, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT  );"));
                addColumns(db, "single_follow_infos", findNewColumns(db, "single_follow_infos", "create table if not exists single_follow_infos (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, isOnline INTEGER, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, goingToPubtimeText TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT UNIQUE, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, online_status_id TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, goingToPubtime INTEGER, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT  );"));
                addColumns(db, "follow_chase_infos", findNewColumns(db, "follow_chase_infos", "create table if not exists follow_chase_infos (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, online_status_id TEXT, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT  );"));
                // As with staging, the cid_vid constraint text is skipped and only missing plain
                // columns are considered.
                addColumns(db, "unique_follow_chase_info", findNewColumns(db, "unique_follow_chase_info", "create table if not exists unique_follow_chase_info (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, pid TEXT, isOnline INTEGER, tv_imgtag TEXT, squareTags BLOB, score TEXT, datetime INTEGER, unlocked_progress INTEGER, c_pic_url TEXT, view_vid_long INTEGER, viewTime INTEGER, pvid TEXT, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, topic_id TEXT, c_pic3_url TEXT, goingToPubtimeText TEXT, online_status_id TEXT, c_outsite_episode TEXT, c_timelong TEXT, v_vid TEXT, episode_updated TEXT, iHD INTEGER, columnid TEXT, c_episode TEXT, has_subscribed INTEGER, c_cover_id TEXT, sort INTEGER, ott_cid_pic_color_hz TEXT, goingToPubtime INTEGER, c_publish_date TEXT, operate INTEGER, c_type TEXT, v_imgtag TEXT, ottTags BLOB, c_ep_num TEXT, v_time TEXT, otype INTEGER, matchid TEXT , CONSTRAINT cid_vid UNIQUE(c_cover_id, v_vid) ON CONFLICT REPLACE );"));
                addColumns(db, "short_video_history", findNewColumns(db, "short_video_history", "create table if not exists short_video_history (_id INTEGER PRIMARY KEY, v_title TEXT, redpoint TEXT, competitionid TEXT, pid TEXT, score TEXT, datetime INTEGER, unlocked_progress INTEGER, pic_w1920_h1080 TEXT, view_vid_long INTEGER, pvid TEXT, c_timelong TEXT, iHD INTEGER, columnid TEXT, c_cover_id TEXT, sort INTEGER, operate INTEGER, ottTags BLOB, v_time TEXT, matchid TEXT, c_site TEXT, c_title TEXT, iSubType INTEGER, c_second_title TEXT, tv_imgtag TEXT, squareTags BLOB, platform INTEGER, c_pic_url TEXT, viewTime INTEGER, v_tl TEXT, cateid TEXT, isChildMode INTEGER, datescope INTEGER, isUploaded INTEGER, topic_id TEXT, c_pic3_url TEXT, c_outsite_episode TEXT, v_vid TEXT UNIQUE, episode_updated TEXT, c_episode TEXT, ott_cid_pic_color_hz TEXT, c_publish_date TEXT, c_type TEXT, v_imgtag TEXT, c_ep_num TEXT, otype INTEGER, media_status INTEGER, ott_cid_pic_color_vt TEXT, filter_tag TEXT  );"));
                addColumns(db, "svip_degree_msg_list", findNewColumns(db, "svip_degree_msg_list", "create table if not exists svip_degree_msg_list (_id INTEGER PRIMARY KEY, msgID TEXT UNIQUE, isActivityOnlineMessage INTEGER, msgData BLOB  );"));
                addColumns(db, "follow_topic_infos", findNewColumns(db, "follow_topic_infos", "create table if not exists follow_topic_infos (_id INTEGER PRIMARY KEY, followTime INTEGER, topic_id TEXT UNIQUE, pic_url TEXT, title TEXT  );"));
                addColumns(db, "like_infos", findNewColumns(db, "like_infos", "create table if not exists like_infos (_id INTEGER PRIMARY KEY, duration TEXT, v_vid TEXT UNIQUE, viewTime INTEGER, thumb_up_number INTEGER, pic_url TEXT, title TEXT, thumb_up_status INTEGER, dislikeStatus INTEGER  );"));
                addColumns(db, "vip_info", findNewColumns(db, "vip_info", "create table if not exists vip_info (_id INTEGER PRIMARY KEY, isRenewal INTEGER, update_month INTEGER, start INTEGER, isOpended INTEGER, end_s TEXT, isVip INTEGER, bidtype INTEGER, highlight INTEGER, vip_bid INTEGER, end INTEGER, start_s TEXT, isBasic INTEGER, show_end_s TEXT  );"));
                addColumns(db, "account_info", findNewColumns(db, "account_info", "create table if not exists account_info (_id INTEGER PRIMARY KEY, kt_login TEXT, kt_userid TEXT, kt_nick_name TEXT DEFAULT '', thd_account_name TEXT, open_id TEXT, thd_account_id TEXT, nick_encode INTEGER, nick TEXT, access_token TEXT, vusession TEXT, is_expired INTEGER, vuserid TEXT, appid TEXT, logo TEXT, vip_infos TEXT, main_login TEXT, is_login INTEGER, md5 TEXT, level_pic TEXT, video_token_type TEXT, caller_id TEXT, role INTEGER, p_vuserid TEXT, role_name TEXT, vip_status INTEGER, role_str TEXT, extend_field TEXT, level_mini_pic TEXT  );"));
                addColumns(db, "ab_test", findNewColumns(db, "ab_test", "create table if not exists ab_test (_id INTEGER PRIMARY KEY, scene_id INTEGER, policy INTEGER  );"));
                addColumns(db, "last_account_info", findNewColumns(db, "last_account_info", "create table if not exists last_account_info (_id INTEGER PRIMARY KEY, kt_login TEXT, kt_userid TEXT, kt_nick_name TEXT DEFAULT '', open_id TEXT, end_time INTEGER, access_token TEXT, vusession TEXT, last_show_time TEXT DEFAULT '', vuserid TEXT, logo TEXT, is_change INTEGER, uin TEXT, vip_infos TEXT DEFAULT '', vip TEXT, main_login TEXT, app_id TEXT DEFAULT '', expired_dialog_show_time INTEGER  );"));
                addColumns(db, "follow_team_infos", findNewColumns(db, "follow_team_infos", "create table if not exists follow_team_infos (_id INTEGER PRIMARY KEY, followTime INTEGER, competition_id TEXT, team_id TEXT UNIQUE, pic_url TEXT, title TEXT  );"));
                addColumns(db, "follow_pgc_infos", findNewColumns(db, "follow_pgc_infos", "create table if not exists follow_pgc_infos (_id INTEGER PRIMARY KEY, pgc_update INTEGER, followTime INTEGER, pgc_update_tag TEXT, pgc_id TEXT UNIQUE, pic_url TEXT, title TEXT, v_logo TEXT  );"));
                addColumns(db, "follow_bxbk_infos", findNewColumns(db, "follow_bxbk_infos", "create table if not exists follow_bxbk_infos (_id INTEGER PRIMARY KEY, followTime INTEGER, bxbk_cid TEXT, bxbk_aid TEXT, pic_url TEXT, title TEXT, bxbk_union_id TEXT UNIQUE  );"));
                // An exception from any ALTER TABLE propagates out of onUpgrade, and the tables
                // after it are not processed.
                addColumns(db, "data", findNewColumns(db, "data", "create table if not exists data (_id INTEGER PRIMARY KEY, id TEXT UNIQUE, value BLOB  );"));
                addColumns(db, "new_account_info", findNewColumns(db, "new_account_info", "create table if not exists new_account_info (_id INTEGER PRIMARY KEY, vuserid TEXT UNIQUE, accountInfo BLOB, saveTime INTEGER  );"));
                // The last table processed, and another whose constraint clause is cut off during
                // parsing.
                addColumns(db, "left_nav_section_db", findNewColumns(db, "left_nav_section_db", "create table if not exists left_nav_section_db (_id INTEGER PRIMARY KEY, sectionId TEXT, isIndividual INTEGER, updateTime INTEGER, channelId TEXT, sectionData BLOB, s_index INTEGER, cacheIsDirty INTEGER, version TEXT , CONSTRAINT cid_sid UNIQUE(channelId, sectionId) ON CONFLICT REPLACE );"));
            }
        }

        /**
         * Overrides SQLiteOpenHelper's default downgrade handling, so opening a database written
         * with a higher version number no longer fails.
         */
        @Override
        @SuppressLint({"Override"})
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log2.info("TVContentProvider", "onDowngrade");
            // A downgrade runs the same create-and-add-columns routine. Columns unknown to this
            // version remain in the tables untouched.
            onUpgrade(db, oldVersion, newVersion);
        }

        // Compares the columns of the given CREATE statement with the existing table and returns the missing column definitions.
        private List<String> findNewColumns(SQLiteDatabase db, String table, String createTableSQL) {
            Cursor c;
            if (TextUtils.isEmpty(table) || TextUtils.isEmpty(createTableSQL) || db == null || !db.isOpen()) {
                return null;
            }
            String querySQL = "PRAGMA table_info(" + table + ");";
            try {
                c = db.rawQuery(querySQL, null);
            } catch (SQLiteException e) {
                c = null;
            }
            if (c == null) {
                return null;
            }
            int totalColumns = c.getCount();
            // Zero rows means the table does not exist at all. The cursor is closed before
            // returning, since the normal close at the end is skipped.
            if (totalColumns == 0) {
                c.close();
                Log2.info("TVContentProvider", "Table " + table + " does not need alter.");
                return null;
            }
            List<String> newColumns = new ArrayList<>();
            String[] oldColumns = new String[totalColumns];
            int name = c.getColumnIndex("name");
            // The loop fills oldColumns in cursor order, reading exactly totalColumns rows.
            c.moveToFirst();
            for (int i = 0; i < totalColumns; i++) {
                oldColumns[i] = c.getString(name);
                c.moveToNext();
            }
            // Splitting on commas gives one piece per column definition, plus the constraint
            // pieces. For dns_caches the first piece is "create table if not exists dns_caches
            // (_id INTEGER PRIMARY KEY" and the last is " ipList BLOB  );".
            String[] fieldNames = createTableSQL.split(",");
            String firstField = fieldNames[0];
            // Everything up to and including the first "(" is dropped, so the first piece becomes
            // "_id INTEGER PRIMARY KEY". The length check leaves the piece unchanged when "(" is
            // its final character.
            if (!TextUtils.isEmpty(firstField)) {
                int index = firstField.indexOf("(");
                if (index != -1 && index + 1 < firstField.length()) {
                    fieldNames[0] = firstField.substring(index + 1);
                }
            }
            // Everything from the first ")" on is dropped, so " ipList BLOB  );" becomes " ipList
            // BLOB  ". When the statement ends in a constraint, this piece is never reached,
            // because the loop stops earlier.
            String lastField = fieldNames[fieldNames.length - 1];
            if (!TextUtils.isEmpty(lastField)) {
                int index2 = lastField.indexOf(")");
                if (index2 != -1) {
                    fieldNames[fieldNames.length - 1] = lastField.substring(0, index2);
                }
            }
            // Each piece is trimmed, cut at the first space to get the bare column name, and
            // looked up among the existing columns.
            for (String columnName : fieldNames) {
                String columnName2 = columnName.trim();
                // The check runs on the untrimmed piece and ends the whole loop, so the constraint
                // and every piece after it are ignored. For left_nav_section_db this skips both "
                // CONSTRAINT cid_sid UNIQUE(channelId" and " sectionId) ON CONFLICT REPLACE ".
                if (columnName.contains("CONSTRAINT ")) {
                    break;
                }
                // 32 is the space character. "ipList BLOB" gives "ipList", and a piece with no
                // space is taken whole as the name.
                int indexColumnName = columnName2.indexOf(32);
                if (indexColumnName != -1) {
                    columnName2 = columnName2.substring(0, indexColumnName);
                }
                // A linear search over the existing names. equals is case-sensitive, so a name
                // must match the live column's spelling exactly to count as present.
                boolean exist = false;
                int i2 = 0;
                while (true) {
                    if (i2 >= totalColumns) {
                        break;
                    } else if (columnName2.equals(oldColumns[i2].trim())) {
                        exist = true;
                        break;
                    } else {
                        i2++;
                    }
                }
                // Stores the untrimmed piece, so the full definition with type and any DEFAULT
                // clause goes to ALTER TABLE, including surrounding spaces that SQLite ignores.
                if (!exist) {
                    newColumns.add(columnName);
                }
            }
            // Logged for every table that has columns, even when the list is empty.
            Log2.info("TVContentProvider", "[table]Output change column is " + newColumns);
            c.close();
            // An empty list here means the table already has every named column.
            return newColumns;
        }

        /**
         * Adds each definition from findNewColumns to the table in list order, one ALTER TABLE
         * statement per column.
         */
        private void addColumns(SQLiteDatabase db, String table, List<String> newColumns) {
            // Null and empty lists do nothing, which covers every early return of findNewColumns.
            if (db != null && !TextUtils.isEmpty(table) && newColumns != null && newColumns.size() > 0) {
                for (String newColumnStr : newColumns) {
                    // Definitions are inserted as raw SQL text, and any execSQL failure propagates
                    // to the caller uncaught.
                    db.execSQL("ALTER TABLE " + table + " ADD " + newColumnStr);
                }
            }
        }
    }
}
