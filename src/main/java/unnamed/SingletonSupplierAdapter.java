/*
 * Kotlin no-argument function holding only an opcode, which selects one of twelve static
 * no-argument suppliers across text, Crashlytics workers, coroutine debugging, JSON serializers,
 * channels and sessions. Each invoke calls the supplier again; whether it returns a shared or new
 * object is up to that target.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.google.firebase.sessions.SessionData;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.debug.internal.DebugProbesImpl;
import kotlinx.serialization.json.JsonElementSerializer;

public final class SingletonSupplierAdapter implements Function0 {
    public final byte opcode;

    public SingletonSupplierAdapter(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke() {
        switch (this.opcode) {
            case 0:
                return CharDirectionality.a();
            case 1:
                // Opcodes 1 to 3 reach three different CrashlyticsWorkers.Companion methods, so
                // their numbers must not be swapped.
                return CrashlyticsWorkers.Companion.c();
            case 2:
                return CrashlyticsWorkers.Companion.a();
            case 3:
                return CrashlyticsWorkers.Companion.b();
            case 4:
                return DebugProbesImpl.a();
            case 5:
                return JsonElementSerializer.b();
            case 6:
                return JsonElementSerializer.c();
            case 7:
                return JsonElementSerializer.d();
            case 8:
                return JsonElementSerializer.e();
            case 9:
                return JsonElementSerializer.f();
            case 10:
                return ProduceKt.a();
            default:
                // Any opcode above 10 or below 0 returns this.
                return SessionData.a();
        }
    }
}
