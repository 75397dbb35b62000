package unnamed;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class ExceptionConstructorAdapter implements Function1 {
    public final byte opcode;

    public final Constructor constructor;

    public ExceptionConstructorAdapter(Constructor constructor, byte b) {
        this.opcode = b;
        this.constructor = constructor;
    }

    @Override
    public final Object invoke(Object obj) {
        byte b = this.opcode;
        Constructor constructor = this.constructor;
        // The cast comes before the switch, so a non-Throwable argument throws ClassCastException
        // whatever the opcode. Opcodes above 2 reach ExceptionsConstructorKt.a.
        Throwable th = (Throwable) obj;
        switch (b) {
            case 0:
                return ExceptionsConstructorKt.e(constructor, th);
            case 1:
                return ExceptionsConstructorKt.d(constructor, th);
            case 2:
                return ExceptionsConstructorKt.c(constructor, th);
            default:
                return ExceptionsConstructorKt.a(constructor, th);
        }
    }
}
