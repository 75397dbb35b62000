/*
 * Firebase ValueEncoder that writes a String through JsonDataEncoderBuilder.c for opcode 0 and a
 * Boolean through JsonDataEncoderBuilder.a for any other opcode.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class ValueEncoderAdapter implements ValueEncoder {
    public final byte opcode;

    public ValueEncoderAdapter(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        switch (this.opcode) {
            case 0:
                // Casts happen per branch, so a Boolean sent to opcode 0 throws
                // ClassCastException; IOException from the target reaches the caller.
                JsonDataEncoderBuilder.c((String) value, (ValueEncoderContext) context);
                return;
            default:
                JsonDataEncoderBuilder.a((Boolean) value, (ValueEncoderContext) context);
                return;
        }
    }
}
