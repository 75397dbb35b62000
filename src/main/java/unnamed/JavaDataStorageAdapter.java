package unnamed;

import android.content.Context;

import androidx.datastore.core.CorruptionException;

import com.google.firebase.datastorage.JavaDataStorage;

import kotlin.jvm.functions.Function1;

/**
 * Opcode 0 expects a CorruptionException and every other opcode a Context. Both calls get the
 * stored JavaDataStorage as their first argument.
 */
public final class JavaDataStorageAdapter implements Function1 {
    public final byte opcode;

    public final JavaDataStorage storage;

    public JavaDataStorageAdapter(JavaDataStorage javaDataStorage, byte b) {
        this.opcode = b;
        this.storage = javaDataStorage;
    }

    @Override
    public final Object invoke(Object obj) {
        byte b = this.opcode;
        JavaDataStorage javaDataStorage = this.storage;
        switch (b) {
            case 0:
                return JavaDataStorage.b(javaDataStorage, (CorruptionException) obj);
            default:
                return JavaDataStorage.a(javaDataStorage, (Context) obj);
        }
    }
}
