package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

public final class ObjectEncoderAdapter implements ObjectEncoder {
    public final byte opcode;

    public ObjectEncoderAdapter(byte b) {
        this.opcode = b;
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        byte b = this.opcode;
        // The context is cast before dispatch, while the value itself passes uncast. Any non-zero
        // opcode uses the protobuf builder's encoder.
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        switch (b) {
            case 0:
                JsonDataEncoderBuilder.b(obj, objectEncoderContext);
                return;
            default:
                ProtobufEncoder.Builder.a(obj, objectEncoderContext);
                return;
        }
    }
}
