package unnamed;

import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class WorkSpecMapAdapter implements Function1 {
    public final byte opcode;

    public final WorkSpecDao_Impl impl;

    public WorkSpecMapAdapter(WorkSpecDao_Impl workSpecDao_Impl, byte b) {
        this.opcode = b;
        this.impl = workSpecDao_Impl;
    }

    @Override
    public final Object invoke(Object obj) {
        byte b = this.opcode;
        WorkSpecDao_Impl workSpecDao_Impl = this.impl;
        // The argument must be a HashMap or a subclass of it. Any other Map type throws
        // ClassCastException before either call.
        HashMap hashMap = (HashMap) obj;
        switch (b) {
            case 0:
                return WorkSpecDao_Impl.b(workSpecDao_Impl, hashMap);
            default:
                return WorkSpecDao_Impl.a(workSpecDao_Impl, hashMap);
        }
    }
}
