/*
 * Kotlin one-argument function bound to a JavaDataStorage: opcode 0 passes the input as a
 * CorruptionException to b, any other opcode passes it as a Context to a.
 */
package unnamed;

import android.content.Context;

import androidx.datastore.core.CorruptionException;

import com.google.firebase.datastorage.JavaDataStorage;

import kotlin.jvm.functions.Function1;

public final class JavaDataStorageAdapter implements Function1 {
    public final byte opcode;

    public final JavaDataStorage storage;

    public JavaDataStorageAdapter(JavaDataStorage storage, byte opcode) {
        this.opcode = opcode;
        this.storage = storage;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.opcode) {
            case 0:
                // The cast runs per branch, so a mismatched input fails only when invoked.
                return JavaDataStorage.b(this.storage, (CorruptionException) obj);
            default:
                return JavaDataStorage.a(this.storage, (Context) obj);
        }
    }
}
