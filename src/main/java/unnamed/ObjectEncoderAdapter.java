/*
 * Firebase ObjectEncoder whose opcode routes each value to the JSON builder's static b for opcode
 * 0 or the protobuf builder's static a for any other.
 */
package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

public final class ObjectEncoderAdapter implements ObjectEncoder {
    public final byte opcode;

    public ObjectEncoderAdapter(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public final void encode(Object value, Object context) {
        // The context cast precedes dispatch, so a wrong context type throws ClassCastException
        // for either opcode; the value itself goes on uncast.
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        switch (this.opcode) {
            case 0:
                JsonDataEncoderBuilder.b(value, objectEncoderContext);
                return;
            default:
                ProtobufEncoder.Builder.a(value, objectEncoderContext);
                return;
        }
    }
}
