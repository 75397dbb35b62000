/*
 * Kotlin one-argument function that passes a HashMap input with the stored WorkSpecDao_Impl to its
 * static b for opcode 0 or a for any other.
 */
package unnamed;

import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class WorkSpecMapAdapter implements Function1 {
    public final byte opcode;

    public final WorkSpecDao_Impl impl;

    public WorkSpecMapAdapter(WorkSpecDao_Impl impl, byte opcode) {
        this.opcode = opcode;
        this.impl = impl;
    }

    @Override
    public final Object invoke(Object obj) {
        // Cast before dispatch: a LinkedHashMap passes as a subclass, a TreeMap throws
        // ClassCastException.
        HashMap hashMap = (HashMap) obj;
        switch (this.opcode) {
            case 0:
                return WorkSpecDao_Impl.b(this.impl, hashMap);
            default:
                return WorkSpecDao_Impl.a(this.impl, hashMap);
        }
    }
}
