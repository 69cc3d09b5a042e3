/*
 * Wraps an Android Handler so that the message queue holds posted Runnables only through weak
 * references. A doubly linked list hung off sentinel holds them strongly until they run. post and
 * postDelayed pass through wrap, which links a TaskNode after the sentinel and posts that node's
 * RunnableWrapper; the wrapper unlinks its node and then runs the task. Messages reach an optional
 * Handler.Callback that the handler holds only weakly. One ReentrantLock serializes every list
 * change.
 */
package com.jaltalor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HandlerExecutor {

    private final CallbackHandler handler;
    /**
     * This strong reference keeps the callback alive as long as this executor, while
     * CallbackHandler holds it only weakly.
     */
    private final Handler.Callback callback;

    /**
     * Handler() binds to the calling thread's Looper, so that thread must have one. With no
     * callback, every message is dropped.
     */
    public HandlerExecutor() {
        callback = null;
        handler = new CallbackHandler();
    }

    public HandlerExecutor(Looper looper) {
        callback = null;
        handler = new CallbackHandler(looper);
    }

    public HandlerExecutor(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    public final boolean post(Runnable runnable) {
        return handler.post(wrap(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(wrap(runnable), delayMillis);
    }

    /**
     * Messages skip wrap and the list entirely and are delivered only to the callback.
     */
    public final boolean sendEmptyDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * A null token clears every pending callback and message of this handler. Wrappers posted by
     * post carry no token, so only null removes them from the queue.
     */
    public final void removeCallbacks(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            callbackRef = null;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            callbackRef = null;
        }

        CallbackHandler(Looper looper, WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // When no callback was given, or it has been garbage collected, the message is
            // silently dropped.
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    /**
     * Shared with every TaskNode created by wrap, so inserts and removals on the one list are
     * serialized across threads.
     */
    private Lock lock = new ReentrantLock();
    // Head of the list of pending tasks; keeps the nodes strongly reachable until they run
    final TaskNode sentinel = new TaskNode(lock,null);

    /**
     * The node's runnable field is the only strong path to a posted task, reached from sentinel
     * through next links. The wrapper posted to the handler refers to both the task and the node
     * weakly.
     */
    static class TaskNode {
        final Runnable runnable;  // the actual runnable of this node
        final RunnableWrapper handle;   // the wrapper handed to the handler
        TaskNode prev;
        TaskNode next;
        Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            handle = new RunnableWrapper(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Bridges the neighbours and clears this node's own links, so a second call leaves the
         * list unchanged. It returns this node's wrapper.
         */
        public RunnableWrapper remove() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }

        /**
         * Pushes node in right after this one, so the newest task sits next to the sentinel:
         * posting A and then B gives sentinel, B, A.
         */
        public void insertAfter(TaskNode node) {
            lock.lock();
            try {
                if(next != null) {
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }
    }

    static class RunnableWrapper implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        RunnableWrapper(WeakReference<Runnable> runnable, WeakReference<TaskNode> node) {
            this.runnableRef = runnable;
            this.nodeRef = node;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            // Unlinking before running means a task that throws is still out of the list, and its
            // node becomes collectable afterwards.
            if (node != null) {
                node.remove();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private RunnableWrapper wrap(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));
        }
        // The node is linked before the handler ever sees its wrapper, so the task is strongly
        // held by the time it can run.
        TaskNode node = new TaskNode(lock, runnable);
        sentinel.insertAfter(node);
        return node.handle;
    }
}
