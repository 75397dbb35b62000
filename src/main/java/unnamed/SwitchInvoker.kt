/*
 * Dispatches a one-argument call to one of twenty-one library helpers, chosen by the tag byte
 * fixed at construction, and passes the captured target together with the call argument. Each
 * branch casts both values to the types that helper expects, and the helper's result is returned
 * unchanged. The tag is the only state read, and nothing here is mutated.
 */
package unnamed

import androidx.datastore.core.CorruptionException

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.firebase.sessions.FirebaseSessionsComponent
import com.google.firebase.sessions.SessionDataSerializer

import java.util.concurrent.CompletableFuture

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.io.TextStreamsKt
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.sequences.`SequencesKt___SequencesKt$minus$2`
import kotlin.sequences.`SequencesKt___SequencesKt$minus$3`
import kotlin.sequences.`SequencesKt___SequencesKt$minus$4`
import kotlin.text.`MatcherMatchResult$groups$1`

import kotlinx.coroutines.channels.BroadcastKt
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.future.FutureKt
import kotlinx.coroutines.internal.ExceptionsConstructorKt
import kotlinx.coroutines.tasks.TasksKt
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.TreeJsonEncoderKt
import kotlinx.serialization.modules.SerializersModuleCollector

// region SwitchInvokers

// Single-argument callback that forwards to one of several library lambda bodies, chosen by tag.
class SwitchInvoker(
    val target: Any?,
    val tag: Byte,
) : (Any?) -> Any? {
    /**
     * Every cast is to a nullable type, so a null target or p1 reaches the helper, while a value
     * of the wrong type throws ClassCastException here before any helper runs.
     */
    override fun invoke(p1: Any?): Any? {
        // toInt sign-extends the byte, so tags 0 to 19 each have their own branch and any other
        // value, such as 20 or -1, falls through to the TypeReference branch.
        return when (tag.toInt()) {
            0 -> AbstractCollection.a(target as AbstractCollection<*>?, p1)
            19 -> TripleSerializer.a(target as TripleSerializer<*, *, *>?, p1 as ClassSerialDescriptorBuilder?)
            // Argument order varies by helper: here p1 goes first and target second, as in tags 11
            // and 12, while tag 13 keeps target first.
            17 -> TextStreamsKt.a(p1 as String?, target as ArrayList<*>?)
            8 -> ObjectSerializer.a(target as ObjectSerializer<*>?, p1 as ClassSerialDescriptorBuilder?)
            // Tags 2, 4, 6 and 16 all cast p1 to Throwable, so those branches expect an exception
            // or null as the call argument.
            4 -> ExceptionsConstructorKt.b(target as Function1<*, *>?, p1 as Throwable?)
            5 -> FirebaseSessionsComponent.MainModule.Companion.d(
                target as SessionDataSerializer?,
                p1 as CorruptionException?
            )
            18 -> TreeJsonEncoderKt.a(target as Ref.ObjectRef<*>?, p1 as JsonElement?)
            7 -> `MatcherMatchResult$groups$1`.b(target as `MatcherMatchResult$groups$1`?, p1 as Int?)
            9 -> PluginGeneratedSerialDescriptor.a(target as PluginGeneratedSerialDescriptor?, p1 as Int?)
            6 -> FutureKt.a(target as CompletableFuture<*>?, p1 as Throwable?)
            10 -> PolymorphicSerializer.b(target as PolymorphicSerializer<*>?, p1 as ClassSerialDescriptorBuilder?)
            15 -> SerializersModuleCollector.DefaultImpls.a(target as KSerializer<*>?, p1 as List<*>?)
            2 -> BroadcastKt.a(target as ReceiveChannel<*>?, p1 as Throwable?)
            16 -> TasksKt.c(target as CancellationTokenSource?, p1 as Throwable?)
            1 -> AbstractMap.a(target as AbstractMap<*, *>?, p1 as Map.Entry<*, *>?)
            12 -> `SequencesKt___SequencesKt$minus$3`.a(p1, target as Collection<*>?)
            14 -> SerialDescriptorImpl.b(target as SerialDescriptorImpl?, p1 as Int?)
            11 -> `SequencesKt___SequencesKt$minus$2`.a(p1, target as Array<*>?)
            3 -> ContextualSerializer.a(target as ContextualSerializer<*>?, p1 as ClassSerialDescriptorBuilder?)
            13 -> `SequencesKt___SequencesKt$minus$4`.a(target as List<*>?, p1)
            else -> TypeReference.a(target as TypeReference?, p1 as KTypeProjection?)
        }
    }
}
// endregion
