/*
 * Provides shared empty arrays and a read-only SparseBooleanArray view. The view forwards every
 * read to a wrapped array and throws IllegalStateException from every overridden mutator. With no
 * wrapped array it behaves as empty, which is how the shared empty sparse array is built.
 */
package app.util3;

import android.util.SparseBooleanArray;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.uikit.widget.Recyclable;

public class SparseArrayUtils {

    public static SparseBooleanArray readOnly(SparseBooleanArray array){
        // The view keeps a reference to the given array rather than a copy, so later changes to
        // that array show through.
        return ReadOnlySparseBooleanArray.wrap(array);
    }

    private static class ReadOnlySparseBooleanArray extends SparseBooleanArray implements Recyclable{

        SparseBooleanArray source;

        protected ReadOnlySparseBooleanArray() {
        }

        private void throwReadOnly() {
            throw new IllegalStateException("Empty array is not allow modify!");
        }

        static {
            // Registration lets RecyclerUtils create instances and clear their source on release.
            RecyclerUtils.registerClass(ReadOnlySparseBooleanArray.class, ReadOnlySparseBooleanArray::new, ReadOnlySparseBooleanArray::recycle);
        }

        public static ReadOnlySparseBooleanArray wrap(SparseBooleanArray array) {
            ReadOnlySparseBooleanArray dst = new ReadOnlySparseBooleanArray();
            dst.setSource(array);
            return dst;
        }

        @Override
        public void append(int key, boolean value) {
            throwReadOnly();

        }

        @Override
        public void clear() {
            throwReadOnly();
        }

        void setSource(SparseBooleanArray source){
            this.source = source;
        }

        @Override
        public void delete(int key) {
            throwReadOnly();
        }

        @Override
        public boolean get(int key, boolean valueIfKeyNotFound) {
            // With no source this returns valueIfKeyNotFound, as an empty array would.
            return source != null ? source.get(key, valueIfKeyNotFound) : valueIfKeyNotFound;
        }


        @Override
        public int indexOfKey(int key) {
            return source != null ? source.indexOfKey(key) : -1;
        }

        @Override
        public int indexOfValue(boolean value) {
            return source != null ? source.indexOfValue(value) : -1;
        }

        @Override
        public int keyAt(int index) {
            // Unlike valueAt, this throws for an empty view instead of returning a default, as an
            // index past the end of an empty array would.
            if(source == null) {
                throw new ArrayIndexOutOfBoundsException(index);
            }
            return source.keyAt(index);
        }

        @Override
        public void put(int key, boolean value) {
            throwReadOnly();
        }

        @Override
        public void recycle() {
            // Dropping the reference lets a pooled view be reused without keeping the old array
            // reachable.
            source = null;
        }

        @Override
        public void removeAt(int index) {
            throwReadOnly();
        }

        @Override
        public void setValueAt(int index, boolean value) {
            throwReadOnly();
        }

        @Override
        public int size() {
            return source != null ? source.size() : 0;
        }

        @Override
        public boolean valueAt(int index) {
            // With no source this returns false for any index.
            return source != null && source.valueAt(index);
        }

    }
    public static int[] EMPTY_INTS = new int[0];

    public static float[] EMPTY_FLOATS = new float[0];

    public static boolean[] EMPTY_BOOLEANS = new boolean[0];

    /**
     * Its source stays null, so size is 0, lookups return their defaults or -1, and any overridden
     * mutator throws.
     */
    public static SparseBooleanArray EMPTY_SPARSE_BOOLEAN_ARRAY = new ReadOnlySparseBooleanArray();

}
