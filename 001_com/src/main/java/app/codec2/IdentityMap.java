/*
 * Maps keys to values by reference identity (==), using System.identityHashCode and a fixed bucket
 * array of singly linked chains that never resizes. put replaces an existing key's value in place,
 * or else pushes a new entry on the front of its chain.
 */
package app.codec2;

public class IdentityMap<K, V> {
  public IdentityMap(){
    this(1024);
  }

  private final int mask;
  private final Entry<K, V>[] buckets;

  /**
   * Returns null both when k is absent and when it was stored with a null value.
   */
  public final V get(K k){
    final int hash = System.identityHashCode(k);
    final int bucket = hash & mask;
    Entry<K, V> entry = buckets[bucket];
    while(entry != null){
      if(k == entry.key){
        return entry.value;
      }
      entry = entry.next;
    }
    return null;
  }

  /**
   * Returns true when an existing entry's value was replaced, false when a new entry was added.
   */
  public boolean put(K k, V v){
    final int hash = System.identityHashCode(k);
    final int bucket = hash & mask;
    Entry<K, V> entry = buckets[bucket];
    while(entry != null){
      if(k == entry.key){
        entry.value = v;
        return true;
      }
      entry = entry.next;
    }
    Entry<K, V> entry2 = new Entry<K, V>(k, v, hash, buckets[bucket]);
    buckets[bucket] = entry2;
    return false;
  }

  /**
   * The mask maps any hash into range; with a power of two every bucket is reachable, e.g. 1024
   * gives mask 1023, so the low ten bits choose the bucket.
   */
  public IdentityMap(int tableSize){
    mask = tableSize - 1;
    buckets = new Entry[tableSize];
  }

  protected static final class Entry<K, V> {
    public final K key;

    public V value;

    public final Entry<K, V> next;

    public final int hash;

    public Entry(final K key, final V value, final int hash, final Entry<K, V> next){
      this.key = key;
      this.value = value;
      this.next = next;
      this.hash = hash;
    }
  }

}
