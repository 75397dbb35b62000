package unnamed;

import androidx.work.impl.utils.IdGenerator;

import com.google.common.util.concurrent.Callables;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.util.concurrent.Callable;

/**
 * A Callable whose fixed opcode picks one of four static targets, each given the stored target.
 * Any opcode other than 0, 1 or 2 takes the IdGenerator branch.
 */
public final class CallableAdapter implements Callable {
    public final byte opcode;

    public final Object target;

    public CallableAdapter(Object obj, byte b) {
        this.opcode = b;
        this.target = obj;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException {
        byte b = this.opcode;
        Object obj = this.target;
        switch (b) {
            case 0:
                // The target is passed uncast here. The other branches cast it and throw
                // ClassCastException when it has another type.
                return Callables.d(obj);
            case 1:
                return CrashlyticsCore.b((CrashlyticsCore) obj);
            case 2:
                return FirebaseInstallations.a((FirebaseInstallations) obj);
            default:
                return IdGenerator.b((IdGenerator) obj);
        }
    }
}
