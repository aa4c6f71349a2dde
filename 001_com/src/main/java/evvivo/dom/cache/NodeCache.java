/*
 * Keeps nodes by id in one SparseArray and the ids flagged dirty in a separate SparseBooleanArray,
 * with every method synchronized on the instance. addDirtyNode stores and flags a node, while
 * addNode and removeNode touch only the node table. A flag therefore stays until clear or
 * removeNodeAndDirty. getDirtyCount and getDirtyKeyAt let callers walk the flagged ids by index.
 */
package evvivo.dom.cache;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.tencent.mtt.hippy.dom.node.b_2;

public class NodeCache
{
  private final SparseArray<b_2> nodes = new SparseArray();
  private SparseBooleanArray dirtyFlags = new SparseBooleanArray();
  
  public synchronized void addDirtyNode(b_2 node)
  {
    int id = node.getId();
    nodes.put(id, node);
    dirtyFlags.put(id, true);
  }
  
  public synchronized void addNode(b_2 node)
  {
    nodes.put(node.getId(), node);
  }
  
  public synchronized void clear()
  {
    nodes.clear();
    dirtyFlags.clear();
  }
  
  public synchronized int getDirtyCount()
  {
    return dirtyFlags.size();
  }
  
  public synchronized int getDirtyKeyAt(int index)
  {
    return dirtyFlags.keyAt(index);
  }
  
  public synchronized b_2 getNode(int id)
  {
    return nodes.get(id);
  }
  
  public synchronized void removeNode(int id)
  {
    nodes.remove(id);
  }
  
  public synchronized void removeNodeAndDirty(int id)
  {
    nodes.remove(id);
    dirtyFlags.delete(id);
  }
}
