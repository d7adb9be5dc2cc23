package unnamed;

import java.util.concurrent.Executor;

/** Runs each task on the calling thread. */
public enum CallerThreadExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
