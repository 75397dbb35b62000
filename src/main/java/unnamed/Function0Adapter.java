/*
 * Kotlin no-argument function that forwards two stored values to one of five serializer or
 * JSON-name static methods chosen by the opcode; opcodes 1 and 2 read a descriptor plus a Json or
 * naming strategy, all others a serializer plus a name.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonNamingStrategy;
import kotlinx.serialization.json.internal.JsonNamesMapKt;

public final class Function0Adapter implements Function0 {
    public final byte opcode;

    public final Object firstArg;

    public final Object secondArg;

    public Function0Adapter(String name, KSerializer serializer, byte opcode) {
        // Stores the arguments crosswise, name in secondArg and serializer in firstArg, to match
        // the slots read by every opcode except 1 and 2.
        this.opcode = opcode;
        this.secondArg = name;
        this.firstArg = serializer;
    }

    public Function0Adapter(Object firstArg, Object secondArg, byte opcode) {
        // Arguments land in the slots in the order given, so callers must put the descriptor or
        // serializer first.
        this.opcode = opcode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke() {
        switch (this.opcode) {
            case 0:
                return EnumSerializer.a((EnumSerializer) this.firstArg, (String) this.secondArg);
            case 1:
                return JsonNamesMapKt.a((SerialDescriptor) this.firstArg, (Json) this.secondArg);
            case 2:
                return JsonNamesMapKt.b((SerialDescriptor) this.firstArg, (JsonNamingStrategy) this.secondArg);
            case 3:
                return ObjectSerializer.b((String) this.secondArg, (ObjectSerializer) this.firstArg);
            default:
                return SealedClassSerializer.c((String) this.secondArg, (SealedClassSerializer) this.firstArg);
        }
    }
}
