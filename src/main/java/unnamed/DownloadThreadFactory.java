package unnamed;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names pool threads with an increasing suffix starting at 0, for example download_task#0, then
 * download_task#1.
 */
class DownloadThreadFactory implements ThreadFactory {
    final TaskExecutor owner;
    private final AtomicInteger counter;

    DownloadThreadFactory(TaskExecutor owner) {
        this.owner = owner;
        this.counter = new AtomicInteger();
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        return new Thread(runnable, "download_task#" + counter.getAndIncrement());
    }
}
