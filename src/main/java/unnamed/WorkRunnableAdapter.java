/*
 * Runnable that holds three values and passes them, cast to the types its opcode expects, to one
 * of seven static targets in WorkManager, Room, Crashlytics and Firebase Messaging. The slots are
 * untyped, so the constructor accepts any triple and a mismatch throws ClassCastException only
 * when run executes. Opcodes 0 to 5 are matched explicitly; every other value reaches
 * WorkLauncherImpl.a.
 */
package unnamed;

import android.content.Intent;

import androidx.room.QueryInterceptorDatabase;
import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.messaging.EnhancedIntentService;

import java.util.List;
import java.util.Map;

public final class WorkRunnableAdapter implements Runnable {
    public final byte opcode;

    public final Object first;

    public final Object second;

    public final Object third;

    public WorkRunnableAdapter(Object first, Object second, Object third, byte opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                // Slot order differs per opcode: here the database comes first and the
                // WorkManagerImpl last.
                CancelWorkRunnable.a((WorkDatabase) this.first, (String) this.second, (WorkManagerImpl) this.third);
                return;
            case 1:
                CrashlyticsCore.i((CrashlyticsCore) this.first, (Throwable) this.second, (Map) this.third);
                return;
            case 2:
                EnhancedIntentService.a((EnhancedIntentService) this.first, (Intent) this.second, (TaskCompletionSource) this.third);
                return;
            case 3:
                Processor.c((Processor) this.first, (ListenableFuture) this.second, (WorkerWrapper) this.third);
                return;
            case 4:
                // Opcodes 4 and 5 share the database and query types and differ in the third slot:
                // an Object array here, a List for opcode 5.
                QueryInterceptorDatabase.g((QueryInterceptorDatabase) this.first, (String) this.second, (Object[]) this.third);
                return;
            case 5:
                QueryInterceptorDatabase.d((QueryInterceptorDatabase) this.first, (String) this.second, (List) this.third);
                return;
            default:
                // Needs a StartStopToken second and a WorkerParameters.RuntimeExtras third.
                WorkLauncherImpl.a((WorkLauncherImpl) this.first, (StartStopToken) this.second, (WorkerParameters.RuntimeExtras) this.third);
                return;
        }
    }
}
