package R;

import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of listeners whose events are queued and then flushed in order.
 */
public final class ListenerSet {
    public final CopyOnWriteArraySet listeners;
    public final HandlerWrapper handlerWrapper;
    public final HandlerFactory handler;
    public final EventListener callback;
    public final Object lock;
    public final ArrayDeque queuedEvents;
    public final ArrayDeque pendingEvents;
    public final boolean throwsOnWrongThread;
    public boolean released;

    public ListenerSet(Looper looper, HandlerFactory clock, EventListener callback) {
        this(new CopyOnWriteArraySet(), looper, clock, callback, true);
    }

    public ListenerSet(CopyOnWriteArraySet listeners, Looper looper, HandlerFactory clock, EventListener callback, boolean throwsOnWrongThread) {
        this.handler = clock;
        this.listeners = listeners;
        this.callback = callback;
        this.lock = new Object();
        this.queuedEvents = new ArrayDeque();
        this.pendingEvents = new ArrayDeque();

        // Messages from this handler go to a FocusChangeListener2 bound to this set.
        this.handlerWrapper = clock.createHandler(looper, new FocusChangeListener2(this));

        this.throwsOnWrongThread = throwsOnWrongThread;
    }

    /**
     * Adds a listener unless the set has been released.
     * <p>
     * This method may be called from any thread.
     *
     * @param obj The new listener.
     */
    public final void add(Object obj) {
        // Throws NullPointerException for a null listener before the lock is taken.
        obj.getClass();
        // Shares the lock with release(), so no listener can be added once release has started.
        synchronized (lock) {
            if(released) {
                return;
            } else {
                listeners.add(new ListenerHolder(obj));
            }
        }
    }

    /**
     * Moves the pending events to the queue and runs them, unless a flush is already running.
     */
    public final void flushEvents() {
        verifyThread();
        ArrayDeque arraydeque = pendingEvents;
        if(arraydeque.isEmpty()) {
            return;
        }
        final HandlerWrapper handlerWrapper = this.handlerWrapper;
        // Message 1 is sent to the front of the queue only if one is not already waiting.
        if(!handlerWrapper.handler.hasMessages(1)) {
            handlerWrapper.getClass();
            ThemeUtils c = HandlerWrapper.obtain();
            c.message = handlerWrapper.handler.obtainMessage(1);
            handlerWrapper.getClass();
            handlerWrapper.handler.sendMessageAtFrontOfQueue(c.message);
            c.recycle();
        }
        boolean isEmpty = queuedEvents.isEmpty();
        queuedEvents.addAll(arraydeque);
        arraydeque.clear();
        // A flush further up the stack is still draining. It will run the events just added,
        // keeping them in order.
        if(!isEmpty) {
            return;
        }
        // Each event is run before it is removed, so a nested flush sees a non-empty queue and
        // returns instead of running events out of order.
        do {
            ((Runnable) queuedEvents.peekFirst()).run();
            queuedEvents.removeFirst();
        } while(!queuedEvents.isEmpty());
        
    }

    /**
     * Queues an event for the current listeners; {@link #flushEvents()} delivers it.
     *
     * @param eventFlag  The flag recorded for each listener, or {@code -1} to record none.
     * @param invocation Called with each listener that has not been released.
     */
    public final void queueEvent(int eventFlag, EditorActionListener invocation) {
        verifyThread();

        // Copies the listeners so the event reaches only those registered now.
        CopyOnWriteArraySet listeners = new CopyOnWriteArraySet(this.listeners);
        pendingEvents.add(new DispatchTask(listeners, eventFlag, invocation, 0));
    }

    /**
     * Releases all listeners and removes them from the set. Listeners with pending events
     * get their collected flags through the callback first.
     */
    public final void release() {
        verifyThread();
        // The flag is set under the lock so a concurrent add() sees it.
        synchronized (lock) {
            released = true;
        }
        Iterator<ListenerHolder> it = listeners.iterator();
        while(it.hasNext()) {
            ListenerHolder next = it.next();
            EventListener eventListener = callback;
            next.released = true;
            // Listeners with an event still pending get their collected flags once before release.
            if(next.pending) {
                next.pending = false;
                eventListener.onEvent(next.listener, next.flags.build());
            }
        }
        listeners.clear();
    }

    /**
     * Queues an event and flushes the queue.
     *
     * @param eventFlag  The flag recorded for each listener.
     * @param invocation Called with each listener.
     * @see #queueEvent(int, EditorActionListener)
     * @see #flushEvents()
     */
    public final void queueEventAndFlush(int eventFlag, EditorActionListener invocation) {
        queueEvent(eventFlag, invocation);
        flushEvents();
    }

    /**
     * When thread checks are on, checks that the call runs on the handler's looper thread.
     */
    public final void verifyThread() {
        if (!throwsOnWrongThread) {
            return;
        }
        // The check is against the thread of the handler's looper, not the thread that built the
        // set.
        Checks.checkState(Thread.currentThread() == handlerWrapper.handler.getLooper().getThread());
    }
}
