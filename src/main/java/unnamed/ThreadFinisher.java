/*
 * Task that logs its index, marks its slot in the owner's finished array while holding the shared
 * static lock, and wakes any threads waiting on that lock.
 */
package unnamed;

final class ThreadFinisher implements Task {
    final ThreadPool owner;
    final Logger logger;
    final int index;

    ThreadFinisher(ThreadPool owner, Logger logger, int index) {
        this.owner = owner;
        this.logger = logger;
        this.index = index;
    }

    @Override
    public final void run() {
        synchronized (ThreadPool.lock) {
            logger.log("thread" + index);
            this.owner.finished[this.index] = true;
            ThreadPool.lock.notifyAll();
        }
    }
}
