/*
 * Reads /proc/self/maps once, at construction, and parses every line into a MapRegion. A read
 * error or a malformed line makes the constructor throw. The parsed list is then used by
 * findRegion, a lookup by path substring, and by getReadableRanges, which merges readable regions
 * into a flat start/end array for the native calls.
 */
package dalvik.linearalloc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Read /proc/self/maps interface to get memory regions in the current process.
 */
public class ProcMapsReader {

    private List<MapRegion> regions = new ArrayList<MapRegion>();

    public ProcMapsReader() throws Exception {
        readFile(new File("/proc/self/maps"));
    }

    private IllegalArgumentException malformedLineException(String line) {
        return new IllegalArgumentException("Invalid /proc/self/maps line: '"
                + line + "'");
    }

    /**
     * All lines are collected before any is parsed. Closing the FileReader in finally releases the
     * file even when reading or parsing throws.
     */
    private void readFile(File file) throws Exception {

        FileReader fileReader = new FileReader(file);
        try {
            BufferedReader reader = new BufferedReader(fileReader);
            List<String> lines = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            if (lines.size() > 0) {
                parseLines(lines);
            }
        } finally {
            fileReader.close();
        }
    }

    private void parseLines(List<String> lines) {
        Iterator<String> it = lines.iterator();
        while (it.hasNext()) {
            String line = it.next();
            MapRegion region = parseLine(line);
            regions.add(region);
        }
    }

    /**
     * Joins regions that touch, where a start equals the previous end, e.g. 1000-2000, 2000-3000,
     * 5000-6000 gives {1000, 3000, 5000, 6000}. The result always has even length, an empty input
     * gives an empty array, and -1 marks that no run has started.
     */
    private final long[] mergeRegions(List<MapRegion> regions) {
        List<Long> list = new ArrayList<Long>();
        long start = -1, end = -1;
        for (MapRegion region : regions) {
            if (start == -1) {
                start = region.start;
                end = region.end;
                continue;
            }
            if (region.start == end) {
                end = region.end;
            } else {
                list.add(start);
                list.add(end);
                start = region.start;
                end = region.end;
            }
        }
        if (start != -1) {
            list.add(start);
            list.add(end);
        }
        long[] result = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Parses a single line of /proc/self/maps.
     */
    private MapRegion parseLine(String line) {
        // Exactly six fields are required. The limit keeps everything after the fifth gap,
        // including inner spaces, as the path.
        String []fields = line.split(" +", 6);
        if (fields.length != 6) {
            throw malformedLineException(line);
        }
        long start, end;
        String [] range = fields[0].split("-");
        if (range.length != 2) {
            throw malformedLineException(line);
        }
        try {
            // Both range ends are hexadecimal, e.g. "7f000000-7f001000".
            start = Long.parseLong(range[0], 16);
            end = Long.parseLong(range[1], 16);
        } catch (NumberFormatException e) {
            throw malformedLineException(line);
        }
        // Permissions must be four characters, e.g. "r-xp", and only the first two are turned into
        // flags.
        if (fields[1].length() != 4) {
            throw malformedLineException(line);
        }

        boolean readable = parsePermission(fields[1].charAt(0), 'r', line);
        boolean writable = parsePermission(fields[1].charAt(1), 'w', line);

        fields[1].charAt(3);
        return new MapRegion(start, end, readable, writable, true,
                fields[5]);
    }

    /**
     * Accepts only the expected letter or '-', and any other character rejects the whole line.
     */
    private boolean parsePermission(char c, char expected, String line) {
        if (c == expected) {
            return true;
        } else if (c == '-') {
            return false;
        } else {
            throw malformedLineException(line);
        }
    }

    /**
     * Returns the first region in file order whose path contains the pattern, or null, e.g.
     * "[heap]".
     */
    public final MapRegion findRegion(String pattern) {
        for (MapRegion region : regions) {
            if (region.path.contains(pattern)) {
                return region;
            }
        }
        return null;
    }

    /**
     * Unreadable regions are dropped before merging, so a gap they leave splits adjacent readable
     * ranges.
     */
    public final long[] getReadableRanges() {
        List<MapRegion> list = new ArrayList<MapRegion>();
        for (MapRegion region : regions) {
            if (region.readable) {
                list.add(region);
            }
        }
        return mergeRegions(list);
    }
}
