/*
 * Gathers stateless top-level helpers, exposed on the JVM as static methods of MixedUtils: logging
 * shortcuts, builders for billing results and protobuf descriptors, map-filling helpers,
 * fixed-order string concatenation and small arithmetic. They share no state and need no call
 * order, and a null String argument is appended as the text "null" rather than rejected.
 */
@file:JvmName("MixedUtils")

package unnamed

import android.graphics.Canvas

import com.android.billingclient.api.BillingResult
import com.google.android.gms.measurement.internal.zzic
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf

import kotlin.jvm.internal.InlineMarker

import kotlinx.serialization.json.JsonElement

inline fun zzic.logInfoMessage(message: String?) {
    this.zzaW().zzb().zza(message)
}

inline fun zzic.logErrorMessage(message: String?) {
    this.zzaW().zze().zza(message)
}


/**
 * Appends four pieces in order: the receiver's simple name, separator, the simple name of value's
 * runtime class, then suffix. A simpleName that is null, as for anonymous classes, appears as
 * "null".
 */
inline fun Class<*>.appendClassNames(
    builder: StringBuilder,
    separator: String?,
    value: JsonElement,
    suffix: String?
) {
    builder
        .append(this.kotlin.simpleName)
        .append(separator)
        .append(value::class.simpleName)
        .append(suffix)
}

// Restores the canvas between the inline finally markers passed in.
fun restoreCanvasCount(startMarker: Int, canvas: Canvas, saveCount: Int, endMarker: Int) {
    InlineMarker.finallyStart(startMarker)
    // Pops every save above saveCount at once; Android throws IllegalArgumentException when
    // saveCount is below 1.
    canvas.restoreToCount(saveCount)
    InlineMarker.finallyEnd(endMarker)
}

/**
 * Counts from the end starting at 1, so getFromEnd(1) is the last element, while 0 or anything
 * above size throws IndexOutOfBoundsException.
 */
inline fun ArrayList<*>.getFromEnd(index: Int) = this[size - index]

inline fun buildBillingResult(responseCode: Int, message: String?) =
    BillingResult.newBuilder()
        .setResponseCode(responseCode)
        .setDebugMessage(message)
        .build()

fun buildFieldDescriptor(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor =
    builder
        .withProperty(AtProtobuf.builder().tag(tag).build())
        .build()

// Stores a fresh empty list under the key and returns it.
inline fun <K, V> MutableMap<K, in ArrayList<V>>.putNewList(key: K): ArrayList<V> {
    // Any list already stored under key is replaced and dropped from the map; the in projection
    // lets maps with a wider value type accept the new ArrayList.
    val list = ArrayList<V>()
    put(key, list)
    return list
}

/**
 * On a LinkedHashMap a new key goes last in iteration order, while an existing key keeps its
 * place.
 */
inline fun <K, V> java.util.LinkedHashMap<K, in ArrayList<V>>.putNewListLinked(key: K): ArrayList<V> {
    val list = ArrayList<V>()
    put(key, list)
    return list
}

// region String building
inline fun String?.concatPair(a: String?) = this + a

inline fun String.concatTriple(a: String?, b: String?) =
    StringBuilder(this).append(a).append(b).toString()

inline fun newBuilderPair(a: String?, b: String?) = StringBuilder().append(a).append(b)

inline fun newBuilderWithLong(a: String, b: String?, v: Long) =
    StringBuilder(a).append(v).append(b)

inline fun newBuilderTriple(a: String, b: String?, c: String?) =
    StringBuilder(a).append(b).append(c)

inline fun newBuilderFour(a: String, b: String?, c: String?, d: String?, e: String?) =
    StringBuilder(a).append(b).append(c).append(d).append(e)

inline fun newBuilderSized4(size: Int, a: String?, b: String?, c: String?, d: String?) =
    StringBuilder(size).append(a).append(b).append(c).append(d)

/**
 * Pieces alternate, so ("x", 1, 2, "a", "b") builds "x1a2b".
 */
inline fun newBuilderMixed(prefix: String, v: Int, vv: Int, imgSrc: String?, website: String?) =
    StringBuilder(prefix).append(v).append(imgSrc).append(vv).append(website)

inline fun String.concatMixedInts(v: Int, separator: String?, vv: Int) =
    StringBuilder(this).append(v).append(separator).append(vv).toString()

inline fun concat3Sized(size: Int, first: String?, second: String?) =
    StringBuilder(size).append(first).append(second).toString()

inline fun concat5Sized(
    size: Int,
    a: String?,
    b: String?,
    c: String?,
    d: String?
) = StringBuilder(size).append(a).append(b).append(c).append(d).toString()

/**
 * This helper and the next three mutate the receiver, whose appended text stays in it after the
 * String is returned.
 */
inline fun StringBuilder.appendTwo(a: String?, b: String?) =
    this.append(a).append(b).toString()

inline fun StringBuilder.appendThree(a: String?, b: String?, c: String?) =
    this.append(a).append(b).append(c).toString()

inline fun StringBuilder.appendFour(a: String?, b: String?, c: String?, d: String?) =
    this.append(a).append(b).append(c).append(d).toString()

inline fun StringBuilder.appendIntAndChar(value: Int, char: Char) =
    this.append(value).append(char).toString()

inline fun StringBuilder.prependBuilder(prefix: String) =
    StringBuilder(prefix).append(this).toString()

// endregion

// region Numeric helpers
inline fun UInt.addUnsignedInt(delta: Int) = this + delta.toUInt()

inline fun IntRange.addRangeEnd(other: Int) = this.endInclusive + other

/**
 * Multiplies before an integer division that truncates toward zero: 7.scaleAndOffset(3, 2, 1) is
 * 21 / 2 + 1 = 11, and a divisor of 0 throws ArithmeticException.
 */
inline fun Int.scaleAndOffset(multiplier: Int, divisor: Int, offset: Int) =
    this * multiplier / divisor + offset

/**
 * A null value becomes "null", so stringLengthOffset(2, null) is 4 + 2 = 6.
 */
inline fun stringLengthOffset(offset: Int, value: String?) =
    value.toString().length + offset

/**
 * For (10, 4, 2, 1) this gives (10 − 4) × 2 + 1 = 13.
 */
inline fun lerpScaled(
    value: Double,
    maxHeight: Double,
    scale: Double,
    offset: Double
) = (value - maxHeight) * scale + offset
// endregion
