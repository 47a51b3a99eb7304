// Stand-in for the game loop's task queues: work handed to execute or sent as a packet runs when the host drains it, never inside the caller.
package stub;

import java.util.ArrayDeque;

public final class Tasks {
    private static final ArrayDeque<Runnable> QUEUE = new ArrayDeque<>();

    private Tasks() {}

    public static synchronized void queue(Runnable task) { QUEUE.add(task); }

    /** Runs queued work, including work queued while draining, until none is left. */
    public static void drain() {
        while (true) {
            Runnable next;
            synchronized (Tasks.class) { next = QUEUE.poll(); }
            if (next == null) return;
            next.run();
        }
    }
}
