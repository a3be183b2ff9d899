package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pool, created lazily on first use.
 */
public class TaskExecutor {


    //获取CPU的核心数
    private int cpuCount = Runtime.getRuntime().availableProcessors();
    //设置线程池中核心线程的数量
    private int corePoolSize = cpuCount;
    //设置线程池中最大线程数量
    private int maxPoolSize = cpuCount * 2 + 1;
    //闲置线程存活时间
    private long keepAliveSeconds = 10L;
    private ThreadFactory threadFactory = new DownloadThreadFactory(this);

    private ThreadPoolExecutor executor;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lazy creation is unsynchronised, so two threads that race on the first call could each build
     * an executor.
     */
    private ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(
                    corePoolSize, //设置核心线程数
                    maxPoolSize, //最大线程数
                    keepAliveSeconds, //非核心线程在执行完毕后存活的时间
                    TimeUnit.SECONDS, //存活的单位
                    new LinkedBlockingDeque<Runnable>(), threadFactory);
        }
        return executor;
    }


    public void execute2(Runnable task) {
        getExecutor().execute(task);
    }

    /**
     * Holder idiom. The JVM creates INSTANCE on first access, and that creation is thread-safe.
     */
    static class Holder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }
}
