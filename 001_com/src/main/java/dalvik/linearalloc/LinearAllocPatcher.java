/*
 * Tries once per process to raise runtime limits on older Android: the LinearAlloc size, the heap
 * maximum and class verification. It uses native calls in DalvikInternals and readable address
 * ranges from ProcMapsReader. applyPatches runs the steps in a fixed order: LinearAlloc first,
 * then the heap step, which reuses the header address found by the first step, then verify. Each
 * step records an outcome code in its static state field. logger is used without a null check, so
 * setLogger must run before applyPatches or replaceKtcp.
 */
package dalvik.linearalloc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tencent.mobileqq.dalvik.DalvikInternals;

public class LinearAllocPatcher {
    // 1 = not started, 2 = in progress, 21 = done; other values are error codes
    public static int linearAllocState = 1;
    /**
     * Uses the same codes as linearAllocState.
     */
    public static int verifyState = 1;
    /**
     * Uses the same codes, but applyPatches never sets it to 2.
     */
    public static int heapState = 1;

    public static PatchLogger logger;

    /**
     * 对linearAlloc(优先）、heap、verify进行patch
     *
     * @param linearAllocSize
     *            linearAlloc patch size
     * @param needVerify
     *            verify patch
     * @param heapSize
     *            heap patch size
     */
    public static void applyPatches(final Context context, final int linearAllocSize, boolean needVerify, final long heapSize){
        // Any state other than 1 returns at once, so a second call does nothing even after a
        // failure.
        if(linearAllocState != 1 || verifyState != 1){
            return;
        }
        linearAllocState = 2;
        verifyState = 2;
        // The verify and heap steps apply only up to SDK 20, and the heap step only when the
        // request exceeds the current maximum heap.
        needVerify = needVerify && Build.VERSION.SDK_INT <= 20;
        boolean needResizeHeap = heapSize > Runtime.getRuntime().maxMemory() && Build.VERSION.SDK_INT <= 20;
        if(needVerify || needResizeHeap){
            try{
                // ART reports a java.vm.version starting with "2", and there both steps are turned
                // off. A failure reading the property leaves the flags unchanged.
                String rtVersion = System.getProperty("java.vm.version");
                if(rtVersion != null && rtVersion.startsWith("2")){
                    needVerify = needResizeHeap = false;
                }
            }catch(Throwable ignored){}
        }
        // This check does not depend on SDK level, e.g. on SDK 15 the default is 8 MiB, so asking
        // for 12 MiB triggers a resize.
        boolean needResizeLinearAlloc = getDefaultLimit() < linearAllocSize;
        // With nothing to patch, every state becomes 21 and no native code is touched.
        if(!needVerify && !needResizeLinearAlloc && !needResizeHeap){
            linearAllocState = verifyState = heapState = 21;
            return;
        }
        // Every native step below is gated by this result.
        boolean libLoaded = DalvikInternals.c(context);
        ProcMapsReader procMapsReader = null;
        long[] regions = null;
        // A failure reading the maps leaves regions null, and each step that needs them then
        // records 5.
        try{
            procMapsReader = libLoaded ? new ProcMapsReader() : null;
            regions = null;
            if(procMapsReader != null){
                regions = procMapsReader.getReadableRanges();
            }
        }catch(Throwable t){
            // ignore this error.
        }
        logger.i("ktcp_la", "linearAllocHeader la: " + needResizeLinearAlloc + ",verify: " + needVerify + ", heap:" + needResizeHeap);
        long linearAllocHeader = 0;
        if(needResizeLinearAlloc){// patch linearAlloc
            if(!libLoaded){
                logger.i("ktcp_la", "linearAllocHeader la so load failed" );
                linearAllocState = 3;
            } else{
                // At least one start/end pair is required. Codes used here: 3 for the library flag
                // being false, 5 for no ranges, 6 for header not found, 7 for a throw during the
                // search, 10 for a throw from the native call, or the native return value itself.
                if(regions != null && regions.length > 1){
                    try{
                        linearAllocHeader = findLinearAllocHeader(procMapsReader, regions);
                        if(linearAllocHeader <= 0){
                            linearAllocState = 6;
                            logger.e("ktcp_la", "linearAllocHeader find failed" );
                        }else{
                            logger.i("ktcp_la", "linearAllocHeader find ok" );
                            try{
                                int ret = DalvikInternals.d(linearAllocHeader, linearAllocSize, 4 * 1024);
                                if(ret == 0){
                                    logger.i("ktcp_la", "linearAllocHeader replace ok" );
                                    linearAllocState = 21;
                                }else{
                                    logger.i("ktcp_la", "linearAllocHeader replace error: " + ret);
                                    linearAllocState = ret;
                                }
                            }catch(Throwable e){
                                linearAllocState = 10;
                                logger.i("ktcp_la", "linearAllocHeader replaceImpl throwable" );
                            }
                        }
                    }catch(Throwable e){
                        logger.i("ktcp_la", "linearAllocHeader findLinearAllocHeader throwable" );
                        linearAllocState = 7;
                    }
                }else{
                    logger.e("ktcp_la", "linearAllocHeader la ERR_MAP_EMPTY" );
                    linearAllocState = 5;
                }

            }
        }else{
            linearAllocState = 21;
        }
        // patch heap
        if(needResizeHeap){
            // If the library flag is false, heapState is not updated here.
            if(libLoaded){
                if(regions != null && regions.length > 1){
                    try{

                        // Searches again only when the LinearAlloc step succeeded without
                        // searching, because no resize was needed. A failed search leaves the
                        // header at zero or below, which gives code 6.
                        if(linearAllocState == 21 && linearAllocHeader == 0){
                            linearAllocHeader = findLinearAllocHeader(procMapsReader, regions);
                        }
                        if(linearAllocHeader <= 0){
                            heapState = 6;
                        }else{
                            ActivityManager activityManager = (ActivityManager) context
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            // getLargeMemoryClass is in megabytes, e.g. 256 becomes 268435456
                            // bytes.
                            int memoryClassBytes = activityManager.getLargeMemoryClass() * 1024 * 1024;

                            // Caps the request at the large memory class, e.g. asking for 400 MiB
                            // with a 256 MiB class gives 256 MiB.
                            int maxHeapSize = (int) Math.min(heapSize, memoryClassBytes);
                            int ret = DalvikInternals.modheap(regions, (int) linearAllocHeader,
                                    (int) Runtime.getRuntime().maxMemory(), memoryClassBytes,
                                    maxHeapSize);
                            if(ret == 0){
                                heapState = 21;
                            }else{
                                heapState = ret;
                            }
                        }
                    }catch(Throwable t){
                        // Any throw in the heap step records 16.
                        heapState = 16;
                    }
                }else{
                    heapState = 5;
                }
            }
        }else{
            heapState = 21;
        }
        // patch verify
        if(needVerify){
            if(!libLoaded){
                verifyState = 3;
            }else{
                if(regions != null && regions.length > 1){
                    try{
                        int ret = DalvikInternals.preverify(regions);
                        if(ret == 0){
                            verifyState = 21;
                        }else{
                            verifyState = ret;
                        }
                    }catch(Throwable t){
                        verifyState = 14;
                    }

                }else{
                    verifyState = 5;
                }
            }
        }else{
            verifyState = 21;
        }
    }

    /**
     * Needs a mapping whose path contains "LinearAlloc", and returns 0 without one. The [heap]
     * bounds are passed only if that mapping is readable, otherwise both are 0.
     */
    private static long findLinearAllocHeader(ProcMapsReader procMapsReader, long[] regions) {
        MapRegion mapLinearAlloc = procMapsReader.findRegion("LinearAlloc");
        if(mapLinearAlloc != null){
            long heapStart = 0;
            long heapEnd = 0;
            MapRegion mapHeap = procMapsReader.findRegion("[heap]");
            if(mapHeap != null && mapHeap.readable){
                heapStart = mapHeap.start;
                heapEnd = mapHeap.end;
            }
            // header offset depends on the API level
            int offset = 0;
            // SDK 8 gives 20, 9 and 10 give 24, and every other level keeps 0.
            switch(Build.VERSION.SDK_INT){
                case 8:
                    offset = 20;
                    break;
                case 9:
                case 10:
                    offset = 24;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    break;
            }
            return DalvikInternals.a(regions, 704, 1480, offset,
                    3, 512 * 1024, 16 * 1024 * 1024, heapStart, heapEnd, 5 * 1024 * 1024,
                    16 * 1024 * 1024, 4100, mapLinearAlloc.start);
        }else{
            logger.e("ktcp_la", "findLinearAllocHeader mapLinearAlloc is null");
        }
        return 0;
    }

    /**
     * Gives 5 MiB below SDK 11, 8 MiB for 11 to 15, and 16 MiB from 16 on. The first assignment is
     * always overwritten.
     */
    public static int getDefaultLimit(){
        int linearAllocLimit = 5 * 1024 * 1024;
        if(Build.VERSION.SDK_INT < 11){
            linearAllocLimit = 5 * 1024 * 1024;
        }else if(Build.VERSION.SDK_INT < 16){
            linearAllocLimit = 8 * 1024 * 1024;
        }else{
            linearAllocLimit = 16 * 1024 * 1024;
        }
        return linearAllocLimit;
    }

    /**
     * patch linearAlloc
     *
     * @param size
     *            patch size
     * @return the resulting linearAlloc state
     */
    public static int replaceKtcp(Context context, int size){
        logger.i("ktcp_la", "linearAllocHeader ktcpReplace size: " + size);
        int ret = 0;
        try{
            boolean libLoaded = DalvikInternals.c(context);
            if(!libLoaded){
                linearAllocState = 3;
                return linearAllocState;
            }
            logger.i("ktcp_la", "klinearAllocHeader ktcpReplace size:" + size);
            ret = DalvikInternals.b(size, 4 * 1024);
            logger.i("ktcp_la", "linearAllocHeader ktcpReplace ret: " + ret );
            if(ret == 0){
                linearAllocState = 21;
            }else{
                linearAllocState = ret;
            }
        }catch(Throwable e){
            logger.e("ktcp_la", "ktcpReplace error" + e.getMessage());
            linearAllocState = 10;
        }
        return linearAllocState;
    }

    /**
     * Must be called before any patching method, since they log unconditionally.
     */
    public static void setLogger(PatchLogger logger){
        LinearAllocPatcher.logger = logger;
    }
}
