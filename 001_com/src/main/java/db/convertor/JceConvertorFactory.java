/*
 * Resolves table names to JCE convertors. A table-to-class map is filled on first use, each class
 * is instantiated once by reflection, and the instance is cached per table. Array convertors wrap
 * that cached instance in a JceArrayConvertor and are cached separately. Locks are always taken in
 * the order arrayConvertors, convertors, this, and no path takes them in reverse, so the nesting
 * cannot deadlock. Unknown tables and failed instantiation give null, which is not cached.
 */
package db.convertor;

import android.text.TextUtils;

import app.data3.Log2;

import app.db.convertor.ABTestConvertor;
import app.db.convertor.AccountInfoConvertor;
import app.db.convertor.BxbkInfoConvertor;
import app.db.convertor.ChildViewHistoryConvertor;
import app.db.convertor.DataPairConvertor;
import app.db.convertor.DnsCacheConvertor;
import app.db.convertor.FollowChaseInfoConvertor;
import app.db.convertor.FollowInfoConvertor;
import app.db.convertor.HomePageDBLeftNavConvertor;
import app.db.convertor.LastAccountInfoConvertor;
import app.db.convertor.LikeInfoConvertor;
import app.db.convertor.NewAccountInfoConvertor;
import app.db.convertor.PgcInfoConvertor;
import app.db.convertor.ShortVideoHistoryConvertor;
import app.db.convertor.SingleFollowInfoConvertor;
import app.db.convertor.SingleViewHistoryConvertor;
import app.db.convertor.StarInfoConvertor;
import app.db.convertor.SvipDegreeMsgConvertor;
import app.db.convertor.TeamInfoConvertor;
import app.db.convertor.TopicInfoConvertor;
import app.db.convertor.UniqueFollowChaseInfoConvertor;
import app.db.convertor.ViewHistoryConvertor;
import app.db.convertor.ViewHistoryStagingConvertor;
import app.db.convertor.ViewHistoryConvertor2;
import app.db.convertor.VipInfoConvertor;

import java.util.HashMap;
import java.util.Map;

public class JceConvertorFactory extends ConvertorFactory {

    /**
     * Created convertors by table name, guarded by this map's own monitor.
     */
    private final Map<String, Convertor<?>> convertors = new HashMap<String, Convertor<?>>();

    /**
     * Array wrappers by table name, guarded by their own monitor; each one wraps the instance
     * cached in convertors.
     */
    private final Map<String, ArrayConvertor<?>> arrayConvertors = new HashMap<String, ArrayConvertor<?>>();

    /**
     * Table name to convertor class. Reads and removals happen only in createConvertor, which runs
     * only under the convertors lock, so HashMap access is serialized.
     */
    private final Map<String, Class<?>> convertorClasses = new HashMap<String, Class<?>>();

    /**
     * Volatile so the unlocked first check sees the map once another thread has filled it.
     */
    private volatile boolean convertorClassInited = false;

    private Convertor<?> createConvertor(String tableName) {
        if (!convertorClassInited) {
            synchronized (this) {
                if (!convertorClassInited) {
                    registerConvertorClasses();
                    convertorClassInited = true;
                }
            }
        }
        Convertor convertor = null;
        // Exact, case-sensitive key match; an unknown or null name yields null.
        Class<?> clazz = convertorClasses.get(tableName);
        if (clazz != null) {
            try {
                // The class needs an accessible no-argument constructor; a class that is not a
                // Convertor throws ClassCastException, which is not caught.
                convertor = (Convertor<?>) clazz.newInstance();
                // Removed only after success, so a failed instantiation is retried on the next
                // call, while a successful one is not repeated because getConvertor caches it.
                convertorClasses.remove(tableName);
            } catch (IllegalAccessException e) {
                Log2.error("JceConvertorFactory", "Can't new instance for table " + tableName + "!");
            } catch (InstantiationException e) {
                Log2.error("JceConvertorFactory", "Can't new instance for table " + tableName + "!");
            }
        }
        return convertor;
    }

    private void registerConvertorClasses() {
        // Keys must equal the table names callers pass; putting the same key twice keeps the later
        // class.
        convertorClasses.put("follow_star_infos", StarInfoConvertor.class);
        convertorClasses.put("dns_caches", DnsCacheConvertor.class);
        convertorClasses.put("new_account_info", NewAccountInfoConvertor.class);
        convertorClasses.put("view_history", ViewHistoryConvertor.class);
        // follow_infos
        convertorClasses.put("follow_infos", FollowInfoConvertor.class);

        convertorClasses.put("child_view_historys",
                ChildViewHistoryConvertor.class);
        convertorClasses.put("single_view_history",
                SingleViewHistoryConvertor.class);
        convertorClasses.put("single_follow_infos",
                SingleFollowInfoConvertor.class);
        
        convertorClasses.put("follow_chase_infos",
                FollowChaseInfoConvertor.class);
        
        convertorClasses.put("unique_follow_chase_info",
                UniqueFollowChaseInfoConvertor.class);
        
        convertorClasses.put("short_video_history", ShortVideoHistoryConvertor.class);
        
        convertorClasses.put("view_history_staging", ViewHistoryStagingConvertor.class);


        convertorClasses.put("view_history_universal", ViewHistoryConvertor2.class);

		//sVip Info message.
        convertorClasses.put("svip_degree_msg_list", SvipDegreeMsgConvertor.class);
        // follow_topic_infos
        convertorClasses.put("follow_topic_infos", TopicInfoConvertor.class);
		//like info
		convertorClasses.put("like_infos", LikeInfoConvertor.class);
		convertorClasses.put("vip_info", VipInfoConvertor.class);
		convertorClasses.put("account_info", AccountInfoConvertor.class);
		convertorClasses.put("ab_test", ABTestConvertor.class);
        convertorClasses.put("last_account_info", LastAccountInfoConvertor.class);
		convertorClasses.put("follow_team_infos", TeamInfoConvertor.class);
		
		convertorClasses.put("follow_pgc_infos", PgcInfoConvertor.class);

        //bxbk
        convertorClasses.put("follow_bxbk_infos", BxbkInfoConvertor.class);

        //HomePageDbLeftNav
        convertorClasses.put("left_nav_section_db",HomePageDBLeftNavConvertor.class);
        
        // The table LocalCache2 reads and writes as DataPair rows.
        convertorClasses.put("data", DataPairConvertor.class);
    }
    
    @Override
    public ArrayConvertor<?> getArrayConvertor(String tableName) {
        // Unlike getConvertor, null and empty names are rejected here, before any lock.
        if (TextUtils.isEmpty(tableName)) {
            Log2.error("JceConvertorFactory", "Can't get jce convertor for null table name!");
            return null;
        }
        synchronized (arrayConvertors) {
            ArrayConvertor<?> arrayConvertor = arrayConvertors.get(tableName);
            if (arrayConvertor != null) {
                return arrayConvertor;
            }
            Log2.info("JceConvertorFactory", "Don't find before jce ArrayConvertor for " + tableName + ", create it!");
            // Called while holding arrayConvertors; getConvertor then takes the convertors lock,
            // following the fixed lock order.
            Convertor<?> convertor = getConvertor(tableName);
            if (convertor == null) {
                Log2.error("JceConvertorFactory", "Can't get jce convertor for table " + tableName + "!");
                return null;
            }
            // The null check above ensures the JceArrayConvertor constructor does not throw.
            arrayConvertor = new JceArrayConvertor(convertor);
            arrayConvertors.put(tableName, arrayConvertor);
            return arrayConvertor;
        }
    }

    @Override
    public Convertor<?> getConvertor(String tableName) {
        // No name check here; a null name is looked up like any other key and ends in null.
        Convertor<?> convertor;
        synchronized (convertors) {
            convertor = convertors.get(tableName);
            if (convertor != null) {
                return convertor;
            }
            convertor = createConvertor(tableName);
            // Null results are not stored, so each lookup for an unknown table runs
            // createConvertor again.
            if (convertor != null) {
                convertors.put(tableName, convertor);
            }
        }
        return convertor;
    }
}
