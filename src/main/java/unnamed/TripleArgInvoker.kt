/*
 * Dispatches a one-argument call to one of three library helpers chosen by the tag byte, passing
 * the two values captured at construction ahead of the argument and returning the helper's result
 * unchanged.
 */
package unnamed

import java.util.concurrent.CompletableFuture

import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.`HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`
import kotlinx.coroutines.future.FutureKt

// Single-argument callback bound to two captured values, forwarding to a library lambda body chosen by tag.
class TripleArgInvoker(
    val first: Any?,
    val second: Any?,
    val tag: Byte,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Only tags 0 and 1 are matched; any other tag, negative ones included, takes the last
        // branch, where second is passed on without a cast.
        return when (tag.toInt()) {
            1 -> HandlerContext.b(
                first as HandlerContext?,
                second as `HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`?,
                p1 as Throwable?
            )
            0 -> FutureKt.b(first as CompletableFuture<*>?, second as Deferred<*>?, p1 as Throwable?)
            else -> `SequencesKt___SequencesKt$minus$1`.a(first as Ref.BooleanRef?, second, p1)
        }
    }
}
