/*
 * Runs a hierarchical state machine in which each node has a root state, a map from event to
 * target for each state, a handler per state, and child nodes nested under states. Builder and
 * Binding assemble these maps, and build activates the root and each nested child, queuing their
 * entry calls. Posting queues an enter action; draining it looks up the event in the active state
 * or its children, then queues exits for the active chain deepest first and entries for the target
 * chain outermost first. All instances share one pending deque, one deferred deque, one
 * recent-signal queue and one lock while any instance keeps them alive, and actions run only on
 * the thread holding that lock.
 */
package app.dispatch;

import android.os.Build;

import com.lanvenex.video.util.ReflectUtil;

import app.config2.PlayerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import app.pool.ObjectsCompat;
import app.pool.SynchronizedPool;
import androidx.collection.SimpleArrayMap;

public class EventNode implements Matcher2 {

   /**
    * Callbacks for one state. isReady gates dispatch, and canHandle can veto a bound event.
    * dispatch receives entries and handled events, exit runs when the state is left, and schedule
    * is given a task that resumes draining later.
    */
   public interface NodeHandler {

      boolean isReady();

      boolean canHandle(Object event, Object... args);

      void dispatch(Object event, Object arg, Object... args);

      void exit(Object arg);

      void schedule(Runnable runnable);
   }

   private static int instanceCount = 0;
   private final String tag = "Hsm_" + instanceCount++;
   private final Object root;
   /**
    * Active state of this node, or null while the node is exited; activate sets it to root and
    * collectActions sets it to a transition target.
    */
   private Object currentOwner = null;
   /**
    * For each state, the map from event to target state that collectMatches consults.
    */
   private final SimpleArrayMap<Object, SimpleArrayMap<Object, Object>> bindings;
   /**
    * For each state, a NodeHandler, a Class implementing it (replaced by an instance on first
    * use), or null.
    */
   private final SimpleArrayMap<Object, Object> targets;
   /**
    * Child nodes nested under a state; they only get entered and exited along with that state.
    */
   private final SimpleArrayMap<Object, List<EventNode>> children;
   /**
    * Handed to a handler that is not ready, so draining resumes once the handler runs the task.
    */
   private final Runnable flushTask = () -> drainQueue();
   private SynchronizedPool<List<Object>> listPool = null;

   /**
    * Lazily creates a pool holding up to two lists, which matches borrows to gather active states.
    */
   public SynchronizedPool<List<Object>> getListPool() {
      if (listPool != null) {
         return listPool;
      }

      listPool = new SynchronizedPool<>(2);
      return listPool;
   }

   private List<Object> obtainList() {
      List<Object> list = getListPool().acquire();
      return (list != null ? list : new ArrayList<>());
   }

   /**
    * The list is cleared before it goes back, so the next borrower starts empty.
    */
   private void releaseList(List<Object> list) {
      list.clear();
      getListPool().release(list);
   }

   /**
    * Appends this node's active state, then each active child's recursively, outermost first; an
    * exited node adds nothing and stops the descent.
    */
   private synchronized void collectOwners(List<Object> outs) {
      final Object own = this.currentOwner;
      if (own == null) {
         return;
      }
      outs.add(own);
      List<EventNode> subs = childrenOf(own);
      for (int i = 0; i < subs.size(); i++) {
         subs.get(i).collectOwners(outs);
      }
   }

   /**
    * Shared queue of actions awaiting execution; its head runs next.
    */
   private final Deque<QueuedAction> pending;
   /**
    * Shared scratch deque where actions posted during a handler, or matched by enqueueDeferred,
    * collect before being moved in order to the front of pending.
    */
   private final Deque<QueuedAction> deferred;
   /**
    * Shared record of recent signals from recordEvent; enter actions carrying one of these signals
    * are dropped.
    */
   private final Queue<Object> recent;
   /**
    * Shared reentrant lock held while actions run; post from inside a handler sees it held by its
    * own thread and defers.
    */
   private final ReentrantLock lock;

   /**
    * Keeps at most 20 entries by dropping the oldest first.
    */
   private void trimRecent() {
      while (recent.size() > 20) {
         recent.poll();
      }
   }

   /**
    * Enters owner in this node. The state chosen is owner itself if registered here, else the
    * state whose children contain owner, else the root (also used when owner is null). Its handler
    * gets a handle action, then every child node repeats this, so entries queue outermost first.
    * Example: target X lives in child C under state S; this node picks S and queues S, then C
    * picks X and queues X.
    */
   private void collectActions(Queue<QueuedAction> out, Object owner, Object event, Object[] args) {
      if (owner == null) {
         currentOwner = this.root;
      } else {
         currentOwner = findOwner(owner);
         if (currentOwner == null) {
            currentOwner = this.root;
         }
      }

      NodeHandler h = handlerFor(currentOwner);
      if (h != null) {
         out.offer(QueuedAction.handleAction(currentOwner, h, event, args));
      }
      List<EventNode> subs = childrenOf(currentOwner);
      for (int i = 0; i < subs.size(); i++) {
         subs.get(i).collectActions(out, owner, event, args);
      }
   }

   /**
    * Returns at once on the lock-holding thread, because the outer drain continues there.
    * Otherwise it takes the lock and runs actions until pending empties or a handler is not ready,
    * in which case that handler gets flushTask. If tryLock fails, the thread holding the lock is
    * left to drain.
    */
   private void drainQueue() {
      if (isLockedByMe()) {
         return;
      }
      while (lock.tryLock()) {
         NodeHandler handler;
         try {
            handler = nextAction();
         } finally {
            lock.unlock();
         }
         if (handler != null) {
            handler.schedule(flushTask);
            break;
         }
         if (pending.isEmpty()) {
            break;
         }
      }
   }

   /**
    * Executes queued actions until pending is empty or a handler is not ready; in that case the
    * action goes back to the head and its handler is returned. Enter actions whose signal was
    * recorded recently are discarded, other enters expand into exits and entries at the head, and
    * handle and exit actions call the handler. Every consumed action is recycled.
    */
   private NodeHandler nextAction() {
      while (true) {
         if (!deferred.isEmpty()) {
            QueuedAction queued;
            // Taking from the back and pushing on the front keeps the order: deferred [a,b] ahead
            // of pending [c] gives [a,b,c].
            while ((queued = deferred.pollLast()) != null) {
               pending.offerFirst(queued);
            }
            deferred.clear();
         }
         QueuedAction act = pending.pollFirst();
         if (act == null) {
            return null;
         }
         Object owner = act.owner;
         if (owner != null && recent.contains(owner)) {
            act.recycle();
            continue;
         }
         EventNode node = act.node;
         Object target = act.target;
         NodeHandler handler = act.handler;
         Object arg = act.arg;
         Object[] args = act.args;
         if (node != null) {
            if (arg != null) {
               node.enqueueDeferred(arg, args);
            }
         } else if (handler != null) {
            // The action stays at the head, so it runs first when draining resumes.
            if (!handler.isReady()) {
               pending.offerFirst(act);
               return handler;
            }
            invokeHandler(target, handler, arg, args);
         }
         act.recycle();
      }
   }

   /**
    * Returns the shared pending deque. It is created under the class lock with a double check and
    * held weakly, so all live instances share one, and a new one is made only after every holder
    * is gone. ConcurrentLinkedDeque is used from API 21, where Android provides it, and
    * LinkedBlockingDeque below that.
    */
   private static Deque<QueuedAction> obtainPool() {
      WeakReference<Deque<QueuedAction>> ref = actionPoolRef;
      Deque<QueuedAction> result = ref == null ? null : ref.get();
      if (result != null) {
         return result;
      }

      synchronized (EventNode.class) {
         ref = actionPoolRef;
         result = ref == null ? null : ref.get();
         if (result != null) {
            return result;
         }

         if (Build.VERSION.SDK_INT >= 21) {
            result = new ConcurrentLinkedDeque<>();
         } else {
            result = new LinkedBlockingDeque<>();
         }
         actionPoolRef = new WeakReference<>(result);
         return result;
      }
   }

   private static volatile WeakReference<Deque<QueuedAction>> actionPoolRef = null;

   /**
    * Null when the state has no bindings, or none for this event.
    */
   private Object lookup(Object owner, Object event) {
      SimpleArrayMap<Object, Object> map = bindings.get(owner);
      return map != null ? map.get(event) : null;
   }

   private static volatile WeakReference<Queue<Object>> recentRef = null;

   /**
    * Same shared, weakly held creation as obtainPool, here for the recent-signal queue.
    */
   private static Queue<Object> obtainRecentQueue() {
      WeakReference<Queue<Object>> ref = recentRef;
      Queue<Object> result = (ref == null ? null : ref.get());
      if (result != null) {
         return result;
      }

      synchronized (EventNode.class) {
         ref = recentRef;
         result = (ref == null ? null : ref.get());
         if (result != null) {
            return result;
         }

         if (Build.VERSION.SDK_INT >= 21) {
            result = new ConcurrentLinkedQueue<>();
         } else {
            result = new LinkedBlockingQueue<>();
         }
         recentRef = new WeakReference<>(result);
         return result;
      }
   }

   /**
    * Maps owner to a state of this node: owner itself if it is registered here, else the state
    * whose child nodes contain it at any depth, else null.
    */
   private Object findOwner(Object owner) {
      if (owner == null) {
         return null;
      }
      if (isRegistered(owner)) {
         return owner;
      }
      for (int i = 0, n = children.size(); i < n; i++) {
         List<EventNode> subs = children.valueAt(i);
         if (subs == null) {
            continue;
         }
         for (int j = 0; j < subs.size(); j++) {
            if (subs.get(j).findOwner(owner) != null) {
               return children.keyAt(i);
            }
         }
      }
      return null;
   }

   private static volatile WeakReference<ReentrantLock> lockRef = null;

   /**
    * Same shared, weakly held creation, here for the lock that serialises action execution.
    */
   private static ReentrantLock obtainLock() {
      WeakReference<ReentrantLock> ref = lockRef;
      ReentrantLock result = (ref == null ? null : ref.get());
      if (result != null) {
         return result;
      }

      synchronized (EventNode.class) {
         ref = lockRef;
         result = (ref == null ? null : ref.get());
         if (result != null) {
            return result;
         }

         result = new ReentrantLock();
         lockRef = new WeakReference<>(result);
         return result;
      }
   }

   /**
    * Returns an empty list for a state without children, so callers can loop without null checks.
    */
   private List<EventNode> childrenOf(Object owner) {
      List<EventNode> list = children.get(owner);
      return (list == null ? Collections.emptyList() : list);
   }

   /**
    * When the stored value is a Class implementing NodeHandler, an instance is made through
    * ReflectUtil from the class name and stored over the class, so later lookups return it
    * directly. Any other value yields null.
    */
   private NodeHandler handlerFor(Object owner) {
      Object value = targets.get(owner);
      if (value instanceof NodeHandler) {
         return (NodeHandler) value;
      }
      Class<?> cls = PlayerUtils.castTo(value, Class.class);
      if (cls != null && (NodeHandler.class.isAssignableFrom(cls))) {
         NodeHandler handler = PlayerUtils.castTo(ReflectUtil.getInstance(cls.getName()), NodeHandler.class);
         targets.put(owner, handler);
         return handler;
      } else {
         return null;
      }
   }

   private static volatile WeakReference<Deque<QueuedAction>> dequeRef = null;

   /**
    * Same shared scheme for the deferred deque, here a plain LinkedList.
    */
   private static Deque<QueuedAction> obtainDeque() {
      WeakReference<Deque<QueuedAction>> ref = dequeRef;
      Deque<QueuedAction> result = ref == null ? null : ref.get();
      if (result != null) {
         return result;
      }

      synchronized (EventNode.class) {
         ref = dequeRef;
         result = ref == null ? null : ref.get();
         if (result != null) {
            return result;
         }

         result = new LinkedList<>();
         dequeRef = new WeakReference<>(result);
         return result;
      }
   }

   /**
    * Matches collect into deferred and then move in order to the front of pending, so the
    * transition runs before older queued work.
    */
   private void enqueueDeferred(Object event, Object[] args) {
      deferred.clear();
      collectMatches(deferred, event, args);
      QueuedAction action;
      while ((action = deferred.pollLast()) != null) {
         pending.offerFirst(action);
      }

      deferred.clear();
   }

   /**
    * Starts at the active state. A binding there fires the transition unless the state's handler
    * refuses through canHandle, which is skipped for CLASS_KEY. Children are tried only when the
    * active state has no binding, so an outer binding shadows inner ones and a refused event is
    * dropped rather than passed down.
    */
   private void collectMatches(Queue<QueuedAction> out, Object event, Object[] args) {
      final Object owner = currentOwner;
      if (owner == null) {
         return;
      }
      Object target = lookup(owner, event);
      if (target != null) {
         NodeHandler handler = handlerFor(owner);
         if (event == CLASS_KEY || handler == null || handler.canHandle(event, args)) {
            enqueueDispatch(out, target, event, args);
         }
      } else {
         // defer to children
         List<EventNode> subs = childrenOf(owner);
         for (int i = 0; i < subs.size(); i++) {
            subs.get(i).collectMatches(out, event, args);
         }
      }
   }

   /**
    * Queues exits for the whole active chain, then entries toward owner, under this node's
    * monitor; a null owner leaves the node exited.
    */
   private void enqueueDispatch(Queue<QueuedAction> out, Object owner, Object event, Object[] args) {
      synchronized (this) {
         exitOwner(out);
         if (owner != null) {
            collectActions(out, owner, event, args);
         }
      }
   }

   /**
    * A CLASS_KEY event is an entry and calls dispatch with nulls; any other non-null event is
    * passed on with its args; a null event means exit. Actions the handler posts land in deferred,
    * because this thread holds the lock, and are moved in order to the head of pending, so they
    * run before anything queued earlier.
    */
   private void invokeHandler(Object owner, NodeHandler handler, Object event, Object[] args) {
      deferred.clear();
      if (event != null) {
         if (event == CLASS_KEY) {
            handler.dispatch(null, null, (Object[]) null);
         } else {
            handler.dispatch(owner, event, args);
         }
      } else {
         handler.exit(owner);
      }
      while (true) {
         QueuedAction action = deferred.pollLast();
         if (action == null) {
            break;
         }
         pending.offerFirst(action);
      }
      deferred.clear();
   }

   /**
    * Queues exits deepest first, each child node's chain before this state's own, then marks the
    * node exited. Example: state S whose child is in X gives exit X, then exit S.
    */
   private void exitOwner(Queue<QueuedAction> out) {
      Object owner = this.currentOwner;
      if (owner == null) {
         return;
      }
      List<EventNode> subs = childrenOf(owner);
      for (int i = 0; i < subs.size(); i++) {
         subs.get(i).exitOwner(out);
      }
      NodeHandler h = handlerFor(owner);
      if (h != null) {
         out.offer(QueuedAction.exitAction(owner, h));
      }
      currentOwner = null;
   }

   /**
    * True if any active owner equals the owner or any tag, using ObjectsCompat.objectsEqual for comparison.
    */
   private static boolean containsMatch(List<Object> outs, Object owner, Object... args) {
      for (Object out : outs) {
         if (ObjectsCompat.objectsEqual(out, owner)) {
            return true;
         }
         if (args == null) {
            continue;
         }
         for (Object arg : args) {
            if (ObjectsCompat.objectsEqual(out, arg)) {
               return true;
            }
         }
      }
      return false;
   }

   private boolean isRegistered(Object owner) {
      return targets.containsKey(owner);
   }

   private boolean isLockedByMe() {
      return lock.isHeldByCurrentThread();
   }

   /**
    * Reports whether owner or any of args equals a currently active state in this node or its
    * nested nodes; the borrowed list is returned to the pool afterwards.
    */
   @Override
   public boolean matches(Object owner, Object... args) {
      List<Object> out = obtainList();
      collectOwners(out);
      boolean matched = containsMatch(out, owner, args);
      releaseList(out);
      return matched;
   }

   /**
    * While the signal stays among the last 20 recorded, later enter actions carrying it are
    * skipped; the queue is shared by all instances.
    */
   public void recordEvent(Object input) {
      recent.add(input);
      trimRecent();
   }

   /**
    * Runs fetch under the shared lock, so no action executes meanwhile; on the thread already
    * holding the lock it runs directly. Returns null without calling fetch if another thread holds
    * the lock. After unlocking, it drains whatever was queued in the meantime.
    */
   public <RET> RET runLocked(ResultCallable<RET> fetch) {
      if (isLockedByMe()) {
         return fetch.call();
      }
      if (lock.tryLock()) {
         try {
            return fetch.call();
         } finally {
            lock.unlock();
            drainQueue();
         }
      } else {
         return null;
      }
   }

   /**
    * Sentinel event marking an entry: dispatch receives nulls and canHandle is not consulted.
    */
   private static final Object CLASS_KEY = EventNode.class;

   /**
    * Makes the root active and queues its entry, then enters each child node at its own root,
    * outermost first, and runs the queue.
    */
   public void activate() {
      currentOwner = this.root;
      Deque<QueuedAction> out = new LinkedList<>();
      NodeHandler h = handlerFor(root);
      if (h != null) {
         out.offerLast(QueuedAction.handleAction(root, h, CLASS_KEY, null));
      }
      Object owner = currentOwner;
      List<EventNode> subs = childrenOf(owner);
      for (int i = 0; i < subs.size(); i++) {
         subs.get(i).collectActions(out, null, CLASS_KEY, null);
      }
      QueuedAction act;
      while ((act = out.pollFirst()) != null) {
         pending.offerLast(act);
      }
      drainQueue();
   }

   /**
    * Queues an enter for event, tagged with signal. On the lock-holding thread, as from a handler,
    * it goes to deferred and runs after the current handler returns; otherwise it joins the tail
    * of pending and draining starts.
    */
   public void post(Object signal, Object event, Object... args) {
      QueuedAction action = QueuedAction.enterAction(signal, this, event, args);
      if (isLockedByMe()) {
         deferred.offerLast(action);
      } else {
         pending.offerLast(action);
         drainQueue();
      }
   }

   /**
    * When the active state has children, joins their texts with commas, recursing inward;
    * otherwise returns the active state's own text; an exited node gives an empty string.
    */
   @Override
   public String toString() {
      Object o = this.currentOwner;
      if (o == null) {
         return "";
      }
      List<EventNode> subs = childrenOf(o);
      if (!subs.isEmpty()) {
         StringBuilder sb = new StringBuilder();
         for (EventNode sub : subs) {
            sb.append(sub.toString()).append(", ");
         }
         return sb.substring(0, sb.length() - 2);
      }
      return o.toString();
   }

   /**
    * Copies the builder's maps, so later registrations on the builder do not reach this node,
    * while the child lists themselves are shared. The queues and the lock come from the shared
    * pools.
    */
   private EventNode(final Builder builder) {
      this.root = builder.root;
      this.bindings = new SimpleArrayMap<>(builder.bindings);
      this.targets = new SimpleArrayMap<>(builder.targets);
      this.children = new SimpleArrayMap<>(builder.children);
      this.pending = obtainPool();
      this.deferred = obtainDeque();
      this.recent = obtainRecentQueue();
      this.lock = obtainLock();
   }

   /**
    * Collects the event-to-target bindings for one state before registering them with the state's
    * handler in the builder.
    */
   public static class Binding {
      private final Builder builder;
      public final Object owner;
      public final Builder[] children;
      public final SimpleArrayMap<Object, Object> bindings;

      Binding(Builder builder, Object owner, Builder... subs) {
         this.builder = builder;
         this.owner = owner;
         this.children = subs;
         this.bindings = new SimpleArrayMap<>();
      }

      /**
       * A later bind with the same event replaces the earlier target.
       */
      public Binding bind(Object event, Object target) {
         this.bindings.put(event, target);
         return this;
      }

      /**
       * With no handler, transitions through this state still happen but nothing is called for it.
       */
      public void register() {
         this.builder.register(this, null);
      }

      public void registerClass(Class<? extends NodeHandler> cls) {
         this.builder.register(this, cls);
      }

      public void registerHandler(NodeHandler handler) {
         this.builder.register(this, handler);
      }
   }

   /**
    * Child builders must be fully registered before a parent binding that names them registers,
    * because register turns them into nodes at that moment.
    */
   public static class Builder {
      public final Object root;
      public final SimpleArrayMap<Object, SimpleArrayMap<Object, Object>> bindings;
      public final SimpleArrayMap<Object, Object> targets;
      public final SimpleArrayMap<Object, List<EventNode>> children;

      public Builder(Object root) {
         this.root = root;
         this.bindings = new SimpleArrayMap<>();
         this.targets = new SimpleArrayMap<>();
         this.children = new SimpleArrayMap<>();
      }

      /**
       * Stores a copy of the binding's map and the target (null, a handler class or a handler) for
       * the state; registering the same owner again replaces both. Each child builder becomes a
       * new EventNode attached under the state, inactive until the state is entered.
       */
      public void register(Binding binding, Object target) {
         this.bindings.put(binding.owner, new SimpleArrayMap<>(binding.bindings));
         this.targets.put(binding.owner, target);
         if (binding.children == null) {
            return;
         }
         List<EventNode> subs = new ArrayList<>();
         for (int i = 0; i < binding.children.length; i++) {
            EventNode next = new EventNode(binding.children[i]);
            subs.add(next);
         }
         this.children.put(binding.owner, subs);
      }

      /**
       * Activation runs the entry calls on this thread if the shared lock is free.
       */
      public EventNode build() {
         EventNode node = new EventNode(this);
         node.activate();
         return node;
      }

      public Binding forOwner(Object owner) {
         return new Binding(this, owner);
      }

      public Binding forOwnerWithChild(Object owner, Builder next) {
         return new Binding(this, owner, next);
      }

      public Binding forOwnerWithChildren(Object owner, Builder... next) {
         return new Binding(this, owner, next);
      }
   }
}
