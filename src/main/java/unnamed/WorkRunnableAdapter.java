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

/**
 * A Runnable that passes its three stored values, in constructor order, to one of seven static
 * targets chosen by opcode. Opcodes above 5 reach WorkLauncherImpl.
 */
public final class WorkRunnableAdapter implements Runnable {
    public final byte opcode;

    public final Object first;

    public final Object second;

    public final Object third;

    public WorkRunnableAdapter(Object obj, Object obj2, Object obj3, byte b) {
        this.opcode = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        // Values are cast only when run() executes. A type that does not fit the opcode fails at
        // that point with ClassCastException.
        byte b = this.opcode;
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (b) {
            case 0:
                CancelWorkRunnable.a((WorkDatabase) obj3, (String) obj2, (WorkManagerImpl) obj);
                return;
            case 1:
                CrashlyticsCore.i((CrashlyticsCore) obj3, (Throwable) obj2, (Map) obj);
                return;
            case 2:
                EnhancedIntentService.a((EnhancedIntentService) obj3, (Intent) obj2, (TaskCompletionSource) obj);
                return;
            case 3:
                Processor.c((Processor) obj3, (ListenableFuture) obj2, (WorkerWrapper) obj);
                return;
            case 4:
                // Opcodes 4 and 5 both take a query String. Opcode 4 needs its third value as an
                // Object array, and opcode 5 needs a List.
                QueryInterceptorDatabase.g((QueryInterceptorDatabase) obj3, (String) obj2, (Object[]) obj);
                return;
            case 5:
                QueryInterceptorDatabase.d((QueryInterceptorDatabase) obj3, (String) obj2, (List) obj);
                return;
            default:
                WorkLauncherImpl.a((WorkLauncherImpl) obj3, (StartStopToken) obj2, (WorkerParameters.RuntimeExtras) obj);
                return;
        }
    }
}
