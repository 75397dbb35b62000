/*
 * Kotlin one-argument function whose opcode, fixed at construction, selects one of seventeen
 * static targets across coroutines, Firebase sessions, kotlin.time, WorkManager preferences and
 * serialization. The input is cast to the type the chosen target takes only at call time, so a
 * wrong input type fails when invoke runs, not when the adapter is built. Values 0 to 15 are
 * matched explicitly and every other value, negative bytes included, reaches SerializersCacheKt.b.
 */
package unnamed;

import androidx.datastore.core.CorruptionException;
import androidx.work.impl.utils.PreferenceUtils;

import com.google.firebase.sessions.FirebaseSessionsComponent;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;
import kotlin.time.InstantKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.debug.internal.DebugProbesImpl;
import kotlinx.serialization.SerializersCacheKt;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonObject;

public final class Function1Adapter implements Function1 {
    public final byte opcode;

    public Function1Adapter(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.opcode) {
            case 0:
                return ((CoroutineDispatcher.Key) null).a((CoroutineContext.Element) obj);
            case 1:
                return DebugProbesImpl.b((DebugProbesImpl.CoroutineOwner) obj);
            case 2:
                return ((ExecutorCoroutineDispatcher.Key) null).a((CoroutineContext.Element) obj);
            case 3:
                return FirebaseSessionsComponent.MainModule.Companion.c((CorruptionException) obj);
            case 4:
                // Opcodes 4 to 9 all take a boxed Character; a one-letter String throws
                // ClassCastException.
                return InstantKt.b((Character) obj);
            case 5:
                return InstantKt.e((Character) obj);
            case 6:
                return InstantKt.c((Character) obj);
            case 7:
                return InstantKt.a((Character) obj);
            case 8:
                return InstantKt.f((Character) obj);
            case 9:
                return InstantKt.d((Character) obj);
            case 10:
                return JsonElementSerializer.a((ClassSerialDescriptorBuilder) obj);
            case 11:
                return JsonObject.a((Map.Entry) obj);
            case 12:
                // Needs a boxed Long; an Integer such as 5 throws ClassCastException rather than
                // widening.
                return PreferenceUtils.a((Long) obj);
            case 13:
                return SerialDescriptorsKt.a((ClassSerialDescriptorBuilder) obj);
            case 14:
                return SerialDescriptorsKt.b((ClassSerialDescriptorBuilder) obj);
            case 15:
                // Opcode 15 and the default both take a KClass and differ only in the method
                // called.
                return SerializersCacheKt.a((KClass) obj);
            default:
                return SerializersCacheKt.b((KClass) obj);
        }
    }
}
