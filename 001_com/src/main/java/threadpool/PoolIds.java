package threadpool;

import java.util.Arrays;
import java.util.List;

public class PoolIds {

    /**
     * These are the fixed ids, which custom pools may not reuse.
     */
    public static List<String> getPoolIds(){
        return Arrays.asList(POOL_ID_TASK, POOL_ID_IO,POOL_ID_SCHEDULED,POOL_ID_SINGLE);
    }

    /**
     * pool id of the IO pool
     */
    public static final String POOL_ID_IO = "id_pool_io";
    /**
     * pool id of the Task pool
     */
    public static final String POOL_ID_TASK = "id_pool_task";

    /**
     * The scheduled executor is not stored under this id, so getPool with it returns null.
     */
    public static final String POOL_ID_SCHEDULED = "id_pool_schedule";

    public static final String POOL_ID_SINGLE = "id_pool_single";


}
