/*
 * androidx Predicate whose opcode picks one of twelve static checks, eleven on
 * IntentSanitizer.Builder and one on Predicate itself; each branch casts the input to the type its
 * check takes.
 */
package unnamed;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
    public final byte opcode;

    public PredicateAdapter(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.opcode) {
            case 0:
                return IntentSanitizer.Builder.j((ComponentName) obj);
            case 1:
                // Opcodes 1 and 10 pass the input uncast, so any type reaches them; the other
                // branches throw ClassCastException on a mismatch.
                return IntentSanitizer.Builder.i(obj);
            case 2:
                return IntentSanitizer.Builder.p((String) obj);
            case 3:
                return IntentSanitizer.Builder.l((Uri) obj);
            case 4:
                return IntentSanitizer.Builder.b((String) obj);
            case 5:
                return IntentSanitizer.Builder.k((String) obj);
            case 6:
                return IntentSanitizer.Builder.f((String) obj);
            case 7:
                return IntentSanitizer.Builder.a((ComponentName) obj);
            case 8:
                return IntentSanitizer.Builder.m((Uri) obj);
            case 9:
                return IntentSanitizer.Builder.q((ClipData) obj);
            case 10:
                return IntentSanitizer.Builder.o(obj);
            default:
                // Every opcode outside 0 to 10, including negative bytes, ends here.
                return Predicate.e(obj);
        }
    }
}
