package com.tencent.qqlivetv.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlivetv.recycler.size.FixSizeGetter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The app's object pool (RecyclerUtils' default): released objects are cleared and reused, and the size and count caps drop the surplus. */
public class LruRecyclePoolTest {

    private final List<StringBuilder> recycled = new ArrayList<>();

    private LruRecyclePool poolOfBuilders() {
        LruRecyclePool pool = new LruRecyclePool();
        pool.registerClass(StringBuilder.class, StringBuilder::new, builder -> builder.setLength(0),
                recycled::add, new FixSizeGetter<>(10));
        return pool;
    }

    @Test
    public void releasedObjectIsClearedAndHandedBackWhileUnregisteredTypesAreIgnored() {
        LruRecyclePool pool = poolOfBuilders();
        StringBuilder builder = new StringBuilder("abc");
        pool.release(builder);
        pool.release(new ArrayList<String>());
        assertEquals(0, builder.length());
        assertEquals(1, pool.getCount());
        assertEquals(10, pool.getSize());

        assertSame(builder, pool.acquire(StringBuilder.class));
        assertEquals(0, pool.getCount());
        assertEquals(0, pool.getSize());
        StringBuilder created = pool.acquire(StringBuilder.class);
        assertNotSame(builder, created);
        assertEquals(0, created.length());
        assertEquals(null, pool.acquire(ArrayList.class));
        assertTrue(recycled.isEmpty());
    }

    @Test
    public void emptiedObjectsThatAreEqualAreStillPooledOneByOne() {
        LruRecyclePool pool = new LruRecyclePool();
        pool.registerClass(ArrayList.class, ArrayList::new, ArrayList::clear, null, new FixSizeGetter<>(10));
        ArrayList<String> a = new ArrayList<>();
        ArrayList<String> b = new ArrayList<>();
        a.add("x");
        pool.release(a);
        pool.release(b);
        assertEquals(2, pool.getCount());
        assertEquals(20, pool.getSize());

        assertNotSame(pool.acquire(ArrayList.class), pool.acquire(ArrayList.class));
        assertEquals(0, pool.getCount());
        assertEquals(0, pool.getSize());
        pool.clear();
    }

    @Test
    public void overTheMaxSizeTheLeastRecentlyReleasedObjectGoesToTheRecycler() {
        LruRecyclePool pool = poolOfBuilders();
        pool.setMinSize(10);
        pool.resize(30);
        StringBuilder a = new StringBuilder();
        StringBuilder b = new StringBuilder();
        StringBuilder c = new StringBuilder();
        StringBuilder d = new StringBuilder();
        pool.release(a);
        pool.release(b);
        pool.release(c);
        pool.release(d);

        assertEquals(1, recycled.size());
        assertSame(a, recycled.get(0));
        assertEquals(3, pool.getTypeCount(StringBuilder.class));
        assertEquals(30, pool.getSize());
        assertSame(d, pool.acquire(StringBuilder.class));
        assertSame(c, pool.acquire(StringBuilder.class));
        assertSame(b, pool.acquire(StringBuilder.class));
        assertEquals(0, pool.getSize());
    }

    @Test
    public void overTheTypeCountTheNewReleaseIsDroppedToTheRecycler() {
        LruRecyclePool pool = poolOfBuilders();
        pool.setMaxCount(StringBuilder.class, 1);
        StringBuilder kept = new StringBuilder();
        StringBuilder dropped = new StringBuilder();
        pool.release(kept);
        pool.release(dropped);

        assertEquals(1, recycled.size());
        assertSame(dropped, recycled.get(0));
        assertEquals(1, pool.getCount());
        assertSame(kept, pool.acquire(StringBuilder.class));
    }

    @Test
    public void aSizeCapBelowTheMinimumOrAnUnsetCountCapTrimsOnlyToItsFloor() {
        LruRecyclePool pool = poolOfBuilders();
        pool.setMinSize(30);
        pool.release(new StringBuilder());
        pool.release(new StringBuilder());
        pool.release(new StringBuilder());
        pool.resize(10); // raised to the minimum, 30: the three builders fit
        assertEquals(3, pool.getCount());

        pool.setMaxCount(StringBuilder.class, -1); // the default count, 1000
        assertEquals(3, pool.getTypeCount(StringBuilder.class));
        assertTrue(recycled.isEmpty());
    }
}
