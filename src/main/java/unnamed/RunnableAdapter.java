package unnamed;

import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.MultiInstanceInvalidationClient$callback$1;
import androidx.room.TransactionExecutor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.background.greedy.TimeLimiter;
import androidx.work.impl.constraints.trackers.ConstraintTracker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.base.Supplier;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.Callables;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.messaging.ImageDownload;

import java.util.List;
import java.util.Map;

import net.ralvivan.directchat.ChatHeadService;
import net.ralvivan.directchat.FrontPage.PremiumFeatures;

/**
 * A Runnable whose fixed opcode picks one of 21 static targets. The first stored value normally
 * goes as the first argument and the second value as the second. Any opcode above 19 reaches the
 * ViewTransition branch.
 */
public final class RunnableAdapter implements Runnable {
    public final byte opcode;

    public final Object first;

    public final Object second;

    public RunnableAdapter(Object obj, Object obj2, byte b) {
        this.opcode = b;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * The executor is stored as the first value and the runnable as the second, because case 17
     * reads them that way. This constructor always sets opcode 17.
     */
    public RunnableAdapter(Runnable runnable, TransactionExecutor transactionExecutor) {
        this.opcode = (byte) 17;
        this.second = runnable;
        this.first = transactionExecutor;
    }

    @Override
    public final void run() {
        // Casts happen only when run() executes. A value of the wrong type for its opcode
        // therefore fails here with ClassCastException, not in the constructor.
        byte b = this.opcode;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (b) {
            case 0:
                Callables.a((Supplier) obj2, (Runnable) obj);
                return;
            case 1:
                ChatHeadService.restoreReply((ChatHeadService) obj2, (String) obj);
                return;
            case 2:
                ConstraintTracker.a((List) obj2, (ConstraintTracker) obj);
                return;
            case 3:
                CrashlyticsCore.h((CrashlyticsCore) obj2, (Map) obj);
                return;
            case 4:
                CrashlyticsCore.c((CrashlyticsCore) obj2, (Throwable) obj);
                return;
            case 5:
                CrashlyticsCore.d((CrashlyticsCore) obj2, (String) obj);
                return;
            case 6:
                DispatchQueue.a((DispatchQueue) obj2, (Runnable) obj);
                return;
            case 7:
                FragmentStrictMode.a((FragmentStrictMode.Policy) obj2, (Violation) obj);
                return;
            case 8:
                // In this branch the first value is a String.
                FragmentStrictMode.b((String) obj2, (Violation) obj);
                return;
            case 9:
                ImageDownload.a((ImageDownload) obj2, (TaskCompletionSource) obj);
                return;
            case 10:
                JobInfoSchedulerService.a((JobInfoSchedulerService) obj2, (JobParameters) obj);
                return;
            case 11:
                LocationManagerCompat.a((Consumer) obj2, (Location) obj);
                return;
            case 12:
                MultiInstanceInvalidationClient$callback$1.a((MultiInstanceInvalidationClient) obj2, (String[]) obj);
                return;
            case 13:
                PremiumFeatures.updateSubscriptionList((PremiumFeatures) obj2, (List) obj);
                return;
            case 14:
                RemovalListeners.a((RemovalListener) obj2, (RemovalNotification) obj);
                return;
            case 15:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) obj2, (Typeface) obj);
                return;
            case 16:
                TimeLimiter.a((TimeLimiter) obj2, (StartStopToken) obj);
                return;
            case 17:
                // The order is reversed here: the runnable goes first and the executor second.
                TransactionExecutor.a((Runnable) obj, (TransactionExecutor) obj2);
                return;
            case 18:
                TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) obj2, (Uri) obj);
                return;
            case 19:
                UserMetadata.b((UserMetadata) obj2, (List) obj);
                return;
            default:
                ViewTransition.a((ViewTransition) obj2, (View[]) obj);
                return;
        }
    }
}
