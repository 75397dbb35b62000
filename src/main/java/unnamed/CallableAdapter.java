/*
 * Adapts four static targets to Callable: the opcode fixed at construction picks which one call()
 * invokes with the stored target, and any opcode other than 0, 1 or 2 reaches IdGenerator.b.
 */
package unnamed;

import androidx.work.impl.utils.IdGenerator;

import com.google.common.util.concurrent.Callables;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.util.concurrent.Callable;

public final class CallableAdapter implements Callable {
    public final byte opcode;

    public final Object target;

    public CallableAdapter(Object target, byte opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException {
        switch (this.opcode) {
            case 0:
                // This branch passes the target uncast; the others cast it at call time, so a
                // mismatched target throws ClassCastException only when call() runs.
                return Callables.d(this.target);
            case 1:
                return CrashlyticsCore.b((CrashlyticsCore) this.target);
            case 2:
                return FirebaseInstallations.a((FirebaseInstallations) this.target);
            default:
                return IdGenerator.b((IdGenerator) this.target);
        }
    }
}
