/*
 * Keeps one pool per number in a static table. Each pool has worker threads that loop, taking
 * Runnables from a shared Vector in the order they were added. addTask appends a task and wakes
 * one waiting worker, and a worker blocks on the queue's monitor while the queue is empty.
 */
package es.jalrifen.gvsig.phone.map;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Worker threads taking tasks from a queue. getPool(n) gives the pool number n, which runs n
 * workers; getInstance() gives the general pool with one worker.
 */
public class ThreadPool {

    private static Hashtable pools = new Hashtable();

    private final Vector queue = new Vector();

    private ThreadPool(int workers) {
        // At least one worker starts, so getPool(0), used by getInstance, runs one thread.
        for (int i = 0; i < Math.max(1, workers); i++) {
            new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }).start();
        }
    }

    public static synchronized ThreadPool getPool(int n) {
        Integer k = new Integer(n);
        ThreadPool p = (ThreadPool) pools.get(k);
        if (p == null) {
            p = new ThreadPool(n);
            pools.put(k, p);
        }
        return p;
    }

    public static ThreadPool getInstance() {
        return getPool(0);
    }

    public final void addTask(Runnable task) {
        synchronized (queue) {
            queue.addElement(task);
            queue.notify();
        }
    }

    public final void execute(Runnable task) {
        addTask(task);
    }

    /**
     * Drops the tasks not yet started.
     */
    public final void clearQueue() {
        // A task already taken by a worker still runs to the end.
        synchronized (queue) {
            queue.removeAllElements();
        }
    }

    public final void clearTasks() {
        clearQueue();
    }

    private void work() {
        while (true) {
            Runnable task;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends this worker for good.
                        return;
                    }
                }
                task = (Runnable) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
