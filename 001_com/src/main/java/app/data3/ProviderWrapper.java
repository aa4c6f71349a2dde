package app.data3;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import db.convertor.ArrayConvertor;
import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;

import java.util.ArrayList;

/**
 * @Desc 自定义ContentProvider统一管理封装类
 * 封装了一系列基础的数据库操作方法：增删改查
 */
public class ProviderWrapper {
    /**
     * init stores getApplicationContext() here, so the static field does not keep an Activity
     * alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    public static Uri baseUri;
    private static ErrorListener errorListener;

    private ProviderWrapper() {
    }

    /**
     * opCode values passed by this class are 0 for bulk insert, 1 for delete, 2 for update, 3 for
     * query, 4 for bulk replace and 5 for use before init.
     */
    public interface ErrorListener {
        void onError(Uri contentUri, int opCode, Exception e);
    }

    /**
     * 添加数据
     *
     * @param uri      Uri(指定处理这条数据的ContentProvider)
     * @param valuesArr ContentValues
     * @return int 插入数据的条数
     */
    public static int bulkInsert(Uri uri, ContentValues[] valuesArr) {
        return bulkInsertSafe(uri, valuesArr, false);
    }

    /**
     * Returns 0 when init has not run or a runtime exception is swallowed. It returns -1 when the
     * client path in bulkInsertVia catches a RemoteException.
     */
    public static int bulkInsertSafe(Uri uri, ContentValues[] valuesArr, boolean throwException) {
        if (isContextMissing(uri, throwException)) return 0;
        try {
            return bulkInsertVia(context.getContentResolver(), uri, valuesArr);
        } catch (RuntimeException rex) {
            reportError(uri, rex, 0, throwException);
        }
        return 0;
    }

    /**
     * 包含替换的任务
     */
    public static int bulkReplace(Uri uri, ContentValues[] valuesArr) {
        return bulkReplaceSafe(uri, valuesArr, false);
    }

    /**
     * Marks every row with _sqlReplace=true before inserting. The caller's ContentValues objects
     * are changed in place and keep the flag afterwards, and failures are reported with opCode 4.
     */
    public static int bulkReplaceSafe(Uri uri, ContentValues[] valuesArr, boolean throwException) {
        if (isContextMissing(uri, throwException)) return 0;
        for (ContentValues values : valuesArr) {
            //replace相关
            values.put("_sqlReplace", Boolean.TRUE);
        }
        try {
            return bulkInsertVia(context.getContentResolver(), uri, valuesArr);
        } catch (RuntimeException rex) {
            reportError(uri, rex, 4, throwException);
        }
        return 0;
    }

    /**
     * Precondition check shared by all operations. With throwException set, reportError throws the
     * IllegalStateException, so true is returned only in the non-throwing case.
     */
    public static boolean isContextMissing(Uri uri, boolean throwException) {
        if (context == null) {
            Log2.error("DatabaseUtils", "Context can't be null: " + uri);
            if (throwException) {
                reportError(uri, new IllegalStateException("DatabaseUtils is not init!"), 5, true);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 删除数据
     *
     * @param uri           Uri(指定处理这条数据的ContentProvider)
     * @param selection     数据过滤条件
     * @param selectionArgs 数据过滤条件参数
     * @return 删除数据的条数
     */
    public static int delete(Uri uri, String selection, String[] selectionArgs) {
        return deleteSafe(uri, selection, selectionArgs, false);
    }

    /**
     * 删除数据
     *
     * @param uri           Uri(指定处理这条数据的ContentProvider)
     * @param selection     数据过滤条件
     * @param selectionArgs 数据过滤条件参数
     * @return 删除数据的条数
     */
    public static int deleteSafe(Uri uri, String selection, String[] selectionArgs, boolean throwException) {
        // Failure yields -1, whether from a missing context, a reported runtime exception or a
        // RemoteException inside deleteVia, which keeps it apart from a count of zero deleted
        // rows.
        if (isContextMissing(uri, throwException)) return -1;
        try {
            return deleteVia(context.getContentResolver(), uri, selection, selectionArgs);
        } catch (RuntimeException rex) {
            reportError(uri, rex, 1, throwException);
            return -1;
        }
    }

    /**
     * 快捷生成类似于 "xx in ()" 类型的查询条件
     *
     * @param key    字段名称
     * @param values 字段值
     * @return "xx in ()"类型的查询条件
     */
    public static String buildInClause(String key, ArrayList<String> values) {
        // Empty or null elements are skipped and single quotes are doubled. For example, key "id"
        // with ["a", "", "b'c"] gives id IN ('a','b''c'). An empty or all-empty list gives id IN
        // (), and a null key or list gives null.
        if (key != null && values != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(key).append(" IN (");
            boolean first = true;
            for (int i = 0; i < values.size(); i++) {
                String value = values.get(i);
                if (TextUtils.isEmpty(value)) continue;
                if (!first) {
                    sb.append(",");
                }
                first = false;
                // 单引号加倍转义，避免拼接出错误的SQL
                sb.append("'").append(value.replace("'", "''")).append("'");
            }
            sb.append(")");
            return sb.toString();
        }
        return null;
    }

    public static Uri buildPathUri(String path) {
        Uri uri = baseUri;
        if (uri == null) {
            uri = Uri.parse("content://test");
        }
        return uri.buildUpon().appendPath(path).build();
    }

    /**
     * The listener is read into a local once, so a concurrent setErrorListener(null) cannot clear
     * it between the check and the call. The same exception object is rethrown, so callers see its
     * original type.
     */
    private static void reportError(Uri uri, RuntimeException rex, int opCode, boolean throwException) {
        Log2.warn("DatabaseUtils", "getContentResolver error: " + rex.toString());
        ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(uri, opCode, rex);
        }
        if (throwException) {
            throw rex;
        }
    }

    /**
     * Must run before any other operation. Until it does, every operation logs and returns its
     * fallback value.
     */
    public static void init(Context context, String authority) {
        ProviderWrapper.context = context.getApplicationContext();
        ProviderWrapper.baseUri = Uri.parse("content://" + authority);
    }

    /**
     * Unlike the write methods, the query goes through ContactsMonitor.query rather than a *Via
     * helper, so ProviderSwitch does not apply here. The caller owns the returned cursor and must
     * close it. Null means there is no context or a failure was swallowed.
     */
    public static Cursor queryCursor(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean throwException) {
        if (isContextMissing(uri, throwException)) return null;
        Cursor cursor = null;
        try {
            cursor = ContactsMonitor.query(context.getContentResolver(), uri, projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException rex) {
            reportError(uri, rex, 3, throwException);
        }
        return cursor;
    }

    /**
     * Owns the cursor and closes it in finally, even if toList throws. A null or closed cursor
     * leaves the empty list created at the start.
     */
    public static <T> ArrayList<T> queryList(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, ArrayConvertor<T> handler, boolean throwException) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryCursor(uri, projection, selection, selectionArgs, sortOrder, throwException);
            if (cursor != null && !cursor.isClosed()) {
                list = handler.toList(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same steps as queryList, but it holds the ProviderWrapper class lock for the whole query and
     * conversion. Concurrent queryListSafe calls therefore run one at a time, and no other method
     * here takes this lock.
     */
    public static <T> ArrayList<T> queryListSafe(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, ArrayConvertor<T> handler, boolean throwException) {
        synchronized (ProviderWrapper.class) {
            ArrayList<T> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = queryCursor(uri, projection, selection, selectionArgs, sortOrder, throwException);
                if (cursor != null && !cursor.isClosed()) {
                    list = handler.toList(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }


    public static void setErrorListener(ErrorListener errorListener) {
        ProviderWrapper.errorListener = errorListener;
    }

    /**
     * 更新数据
     *
     * @param uri           Uri(指定处理这条数据的ContentProvider)
     * @param selection     数据过滤条件
     * @param selectionArgs 数据过滤条件参数
     * @param values        ContentValues
     * @return 更新数据的条数
     */
    public static int update(Uri uri, String selection, String[] selectionArgs, ContentValues values) {
        return updateSafe(uri, selection, selectionArgs, values, false);
    }

    /**
     * Update failures use opCode 2 and return -1, matching deleteSafe.
     */
    public static int updateSafe(Uri uri, String selection, String[] selectionArgs, ContentValues values, boolean throwException) {
        if (isContextMissing(uri, throwException)) return -1;
        try {
            return updateVia(context.getContentResolver(), uri, values, selection, selectionArgs);
        } catch (RuntimeException rex) {
            reportError(uri, rex, 2, throwException);
            return -1;
        }
    }

    /**
     * ContentResolver的扩展，开关开启且能取得ContentProviderClient时改用它调用
     */
    public static int bulkInsertVia(ContentResolver cr, Uri uri, ContentValues[] valuesArr) {
        // With the switch off, or when no client can be acquired, the plain ContentResolver call
        // is used. An acquired client is always freed in finally: close() on API 24 and later,
        // where it exists, and release() before that. A RemoteException is logged and gives -1,
        // while runtime exceptions propagate to the caller's catch.
        if (!ProviderSwitch.isEnabled()) {
            return cr.bulkInsert(uri, valuesArr);
        }

        ContentProviderClient cpc = ProviderClientFactory.acquireClient(uri);
        if (cpc != null) {
            try {
                return cpc.bulkInsert(uri, valuesArr);
            } catch (RemoteException re) {
                TVCommonLog.e("ContentResolverWeaver", re);
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cpc.close();
                } else {
                    cpc.release();
                }
            }
        } else {
            return cr.bulkInsert(uri, valuesArr);
        }
        return -1;
    }

    /**
     * Same switch and client handling as bulkInsertVia, including -1 after a RemoteException.
     */
    public static int deleteVia(ContentResolver cr, Uri uri, String selection,
                                String[] selectionArgs) {
        if (!ProviderSwitch.isEnabled()) {
            return cr.delete(uri, selection, selectionArgs);
        }

        ContentProviderClient cpc = ProviderClientFactory.acquireClient(uri);
        if (cpc != null) {
            try {
                return cpc.delete(uri, selection, selectionArgs);
            } catch (RemoteException re) {
                TVCommonLog.e("ContentResolverWeaver", re);
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cpc.close();
                } else {
                    cpc.release();
                }
            }
        } else {
            return cr.delete(uri, selection, selectionArgs);
        }
        return -1;
    }

    /**
     * Same pattern again for update, including -1 after a RemoteException.
     */
    public static int updateVia(ContentResolver cr, Uri uri, ContentValues values,
                                String selection, String[] selectionArgs) {
        if (!ProviderSwitch.isEnabled()) {
            return cr.update(uri, values, selection, selectionArgs);
        }

        ContentProviderClient cpc = ProviderClientFactory.acquireClient(uri);
        if (cpc != null) {
            try {
                return cpc.update(uri, values, selection, selectionArgs);
            } catch (RemoteException re) {
                TVCommonLog.e("ContentResolverWeaver", re);
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cpc.close();
                } else {
                    cpc.release();
                }
            }
        } else {
            return cr.update(uri, values, selection, selectionArgs);
        }
        return -1;
    }
}
