/*
 * Hit counts are held in the public counts map. An idle handler on the creating thread's message
 * queue acts at most once per save interval. If at least 20 keys are pending, it hands
 * flushCoverage to a single-thread executor. flushCoverage merges a snapshot of the map into a
 * text file on external storage and rewrites the file sorted by count. It then subtracts the
 * written amounts, so hits that arrive in the meantime stay in memory for the next flush.
 */
package app.coverage;

import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;

import app.brarito.ThreadHooker;

import com.lanvenex.lib.renbelix.RenbeLixManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 覆盖率采集器
 * 在主线程空闲时定期把计数合并写入外部存储
 */
public class CoverageCollector implements CoverageSink {

    // -----------------------------------------------------------------------------------------
    // 监控核心成员变量
    // -----------------------------------------------------------------------------------------

    
    /** 
     * 单线程执行器,用于保存覆盖率数据
     */
    public static ExecutorService executor ; 

    /**
     * Five minutes, 5 * 60 * 1000 = 300000 ms. It must stay declared above nextSaveTime, whose
     * initializer reads it; otherwise it would still be 0 there and the first save would be due at
     * once.
     */
    public int saveIntervalMs = 5 * 60 * 1000;
    
    /**
     * Keys are removed once their whole count has been written, so size() counts only keys with
     * unwritten hits; 10000 only sizes the initial table.
     */
    public ConcurrentHashMap<String,Integer> counts = new ConcurrentHashMap<>(10000);
    
    public long nextSaveTime= (currentTimeMs() + saveIntervalMs); // 下次保存时间,单位为毫秒

    public static long currentTimeMs() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    // -----------------------------------------------------------------------------------------
    // 单例
    // -----------------------------------------------------------------------------------------

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance, with its executor and idle handler, is built on the first
         * getInstance call, so that call must come from a thread with a Looper.
         */
        public static final CoverageCollector INSTANCE = new CoverageCollector();
    }

    public static CoverageCollector getInstance() { 
        return CoverageCollector.InstanceHolder.INSTANCE; 
    }



    // -----------------------------------------------------------------------------------------
    // 私有构造方法
    // -----------------------------------------------------------------------------------------

    private CoverageCollector() {
        // The field is static but assigned here, once, so flushes submitted by the idle handler
        // run one after another on this one thread.
        executor = Executors.newSingleThreadExecutor();
        registerIdleHandler();
    }

    // 注册IdleHandler
    private void registerIdleHandler(){
        // Looper.myQueue belongs to the thread running the constructor, and queueIdle runs on that
        // thread whenever its queue has no pending messages.
        MessageQueue mQueue = Looper.myQueue();
        mQueue.addIdleHandler(new MessageQueue.IdleHandler() {
            // Calls execute only when ThreadHooker.hookExecute returns true for this executor and
            // command; otherwise this method does nothing with the command.
            public static void submitIfAllowed(final ExecutorService executor , final Runnable command) {
                if (ThreadHooker.hookExecute(executor, command)) {
                    executor.execute(command);
                }
            }

            public static long currentTimeMs() {
                return RenbeLixManager.getInstance().getCurrentTimeSync();
            }

            @Override
            public boolean queueIdle() {
                final long now = currentTimeMs();
                
                if (now > nextSaveTime) {

                    // With 19 pending keys nothing is saved, and because nextSaveTime still moves
                    // forward below, the next attempt waits a full interval.
                    if(counts.size() >= 20){//至少20个才保存
                        // 保存
                        submitIfAllowed(executor ,new Runnable() {
                            @Override
                            public void run() {
                                flushCoverage();
                            }
                        });

                    }
                    //即使没有保存，也更新nextSaveTime
                    nextSaveTime = currentTimeMs() + saveIntervalMs;
                    
                }
                // Returning true keeps the handler registered; false would make the queue drop it
                // after this call.
                return true; // 保持IdleHandler活跃
            }
        });
    }

    // -----------------------------------------------------------------------------------------
    // 核心方法
    // -----------------------------------------------------------------------------------------

    public void flushCoverage() {
      
        // Any IOException from opening, reading, closing or writing ends the flush without a
        // report.
        try {   
            //获取地址 
            File externalDir = Environment.getExternalStorageDirectory();
            File parentDir = new File(externalDir,"CoverageData");
            if (!parentDir.exists()){
                parentDir.mkdirs();
            }

            //创建或连接已有的存储文件
            File coverageFile = new File(parentDir, "coverage_data.txt");
            
            //在内存中创建，以key对比和累加
            Map<String, Integer> flushed = new ConcurrentHashMap<>(counts);
            // Two copies of one snapshot: flushed stays exactly what was taken from memory, for
            // later subtraction. tmpvalues also absorbs the file's totals and becomes the new file
            // content.
            ConcurrentHashMap<String, Integer> tmpvalues = new ConcurrentHashMap<>(flushed);
            
            //文件存在时读取并合并
            if (coverageFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(coverageFile));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty()) {
                            continue;
                        }
                        // Splitting at the last space lets keys contain spaces: "a b 7" gives key
                        // "a b" and count 7, and with 3 for "a b" in the snapshot the merged value
                        // is 10.
                        int lastSpaceIndex = line.lastIndexOf(' ');
                        // Lines with no space, an empty key or a non-numeric count are skipped and
                        // so vanish from the rewritten file.
                        if (lastSpaceIndex > 0) {
                            String key = line.substring(0, lastSpaceIndex);
                            String valueStr = line.substring(lastSpaceIndex + 1);
                            try {
                                int value = Integer.parseInt(valueStr);
                                Integer existingValue = tmpvalues.get(key);
                                if (existingValue != null) {
                                    // 如果已存在key，则合并value
                                    tmpvalues.put(key, existingValue + value);
                                } else {
                                    // 否则添加新的key-value对
                                    tmpvalues.put(key, value);
                                }
                            } catch (NumberFormatException e) {
                                // 忽略无效的值
                            }
                        }
                    }
                } catch (IOException e) {
                    // 读取失败时放弃本次写入，保留已有文件和内存计数
                    return;
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }     
            }
            // 将ConcurrentHashMap转换为List以便排序
            List<Map.Entry<String, Integer>> list = new ArrayList<>(tmpvalues.entrySet());
            
            // 按value从高到低排序
            Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });

            // 以覆盖模式写入合并后的覆盖率数据
             FileWriter newwriter = new FileWriter(coverageFile, false);
             StringBuilder sb = new StringBuilder();
             for (Map.Entry<String, Integer> entry : list) {
                 sb.append(entry.getKey())
                   .append(" ")
                   .append(entry.getValue())
                   .append("\n");
             }
             try {
                 newwriter.write(sb.toString());
                 newwriter.flush();
                 // Reached only after write and flush return normally; if either throws, nothing
                 // is subtracted and the snapshot stays in counts.
                 subtractFlushed(flushed);
             } finally {
                 newwriter.close();
             }
        } catch (IOException e) {
            // 忽略写入错误
        }
    }

    // 从内存计数中扣除已写入文件的部分
    private void subtractFlushed(Map<String, Integer> flushed) {
        // For each written key, a compare-and-set loop reads the current count. It replaces or
        // removes that count only if no other thread changed it meanwhile, and otherwise rereads
        // and retries.
        for (Map.Entry<String, Integer> e : flushed.entrySet()) {
            while (true) {
                Integer cur = counts.get(e.getKey());
                if (cur == null) {
                    break;
                }
                int rest = cur - e.getValue();
                // Example: 5 written while 8 are now held, because 3 arrived after the snapshot,
                // so 8 is replaced by 3. If 5 are still held, rest is 0 and the key is removed.
                if (rest > 0 ? counts.replace(e.getKey(), cur, rest) : counts.remove(e.getKey(), cur)) {
                    break;
                }
            }
        }
    }
    

}
