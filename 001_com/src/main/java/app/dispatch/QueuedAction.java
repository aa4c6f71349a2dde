/*
 * Pooled record of one queued step for EventNode. An enter carries the signal, node and event; a
 * handle carries the state, handler and event; an exit carries only the state and handler.
 * Instances come from a pool keeping up to 50 and must not be used after recycle.
 */
package app.dispatch;

import app.pool.SynchronizedPool;

class QueuedAction {
   private static final SynchronizedPool<QueuedAction> pool = new SynchronizedPool<>(50);

   private QueuedAction() {}

   /**
    * The signal an enter was posted with; EventNode checks it against recently recorded signals.
    */
   Object owner = null;
   EventNode node = null;
   Object target = null;
   EventNode.NodeHandler handler = null;
   Object arg = null;
   Object[] args = null;

   static QueuedAction exitAction(Object owner, EventNode.NodeHandler handler) {
      return QueuedAction.obtain(null, null, owner, handler, null, null);
   }

   static QueuedAction handleAction(Object owner, EventNode.NodeHandler handler, Object event, Object[] args) {
      return QueuedAction.obtain(null, null, owner, handler, event, args);
   }

   /**
    * Reuses a pooled instance when one is available and overwrites every field, so no value from a
    * previous use survives.
    */
   private static QueuedAction obtain(Object owner, EventNode node, Object target, EventNode.NodeHandler handler, Object event, Object[] args) {
      QueuedAction action = pool.acquire();
      if (action == null) {
         action = new QueuedAction();
      }
      action.owner = owner;
      action.node = node;
      action.target = target;
      action.handler = handler;
      action.arg = event;
      action.args = args;
      return action;
   }
   static QueuedAction enterAction(Object owner, EventNode node, Object event, Object[] args) {
      return QueuedAction.obtain(owner, node, null, null, event, args);
   }
   /**
    * Clears every field so the pooled instance holds no references, then returns it to the pool.
    */
   void recycle() {
      owner = null;
      node = null;
      target = null;
      handler = null;
      arg = null;
      args = null;
      pool.release(this);
   }
   /**
    * Mirrors the three kinds: node set is a posted enter, arg set is a handle, otherwise an exit.
    */
   @Override
   public String toString() {
      if (node != null) {
         return "enter " + arg;
      }
      if (arg != null) {
         return target + " handle with " + arg;
      }
      return target + " exit";
   }
}
