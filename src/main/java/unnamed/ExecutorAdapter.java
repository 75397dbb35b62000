/*
 * Executor whose opcode picks the dispatch: inline for 0, ArchTaskExecutor.a for 1,
 * ArchTaskExecutor.b for any other value.
 */
package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class ExecutorAdapter implements Executor {
    public final byte opcode;

    public ExecutorAdapter(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.opcode) {
            case 0:
                // Runs on the calling thread before execute returns, so any exception reaches the
                // caller.
                runnable.run();
                return;
            case 1:
                ArchTaskExecutor.a(runnable);
                return;
            default:
                ArchTaskExecutor.b(runnable);
                return;
        }
    }
}
