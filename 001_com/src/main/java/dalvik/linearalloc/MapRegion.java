/*
 * Holds one parsed line of /proc/self/maps: the address range, the read and write flags, a shared
 * flag, and the path column. ProcMapsReader passes shared as true.
 */
package dalvik.linearalloc;

public class MapRegion {

    public final long start;
    public final long end;
    public final boolean readable;
    public final boolean writable;
    public final boolean shared;
    public final String path;

    public MapRegion(long start, long end, boolean readable, boolean writable,
            boolean shared, String path) {
        this.start = start;
        this.end = end;
        this.readable = readable;
        this.writable = writable;
        this.shared = shared;
        this.path = path;
    }
}
