package com.tencent.tads.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

/**
 * When the ad material cache is over its size, its files are deleted in the order they are listed
 * here: the least recently written first, files written at the same time in the order the folder gave.
 */
public class FileTimeSorterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File written(String name, long time) throws IOException {
        File file = folder.newFile(name);
        assertTrue(file.setLastModified(time));
        return file;
    }

    @Test
    public void cachedFilesAreListedOldestFirstAndTiesKeepTheirOrder() throws IOException {
        long base = 1_700_000_000_000L;
        File newest = written("splash_c.mp4", base + 5_000);
        File oldest = written("splash_a.jpg", base);
        File middleFirst = written("splash_d.png", base + 2_000);
        File middleSecond = written("splash_b.png", base + 2_000);
        File older = written("splash_e.zip", base + 1_000);

        File[] files = {newest, oldest, middleFirst, middleSecond, older};
        FileTimeSorter.sortByLastModified(files);
        assertArrayEquals(new File[] {oldest, older, middleFirst, middleSecond, newest}, files);
    }
}
