/*
 * Kotlin one-argument function that passes the stored reflective constructor and the input
 * throwable to one of four ExceptionsConstructorKt static methods chosen by the opcode; opcodes
 * other than 0, 1 and 2 reach a.
 */
package unnamed;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class ExceptionConstructorAdapter implements Function1 {
    public final byte opcode;

    public final Constructor constructor;

    public ExceptionConstructorAdapter(Constructor constructor, byte opcode) {
        this.opcode = opcode;
        this.constructor = constructor;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast runs before dispatch, so a non-Throwable argument throws ClassCastException
        // whatever the opcode; null passes through.
        Throwable throwable = (Throwable) obj;
        switch (this.opcode) {
            case 0:
                return ExceptionsConstructorKt.e(this.constructor, throwable);
            case 1:
                return ExceptionsConstructorKt.d(this.constructor, throwable);
            case 2:
                return ExceptionsConstructorKt.c(this.constructor, throwable);
            default:
                return ExceptionsConstructorKt.a(this.constructor, throwable);
        }
    }
}
