/*
 * Serializable success-or-failure holder. A failure stores its Throwable wrapped in the internal
 * Failure class, and any other value, null included, counts as success. The accessors and the
 * onSuccess and onFailure callbacks branch on whether value is a Failure. The callbacks return the
 * same instance, so calls can be chained.
 */
package com.mirera.module_frame.net.utils

import java.io.Serializable
import kotlin.jvm.JvmField

class KResult<out T>(val value: Any?) : Serializable {

  companion object {
    fun <T> success(value: T): KResult<T> = KResult(value)

    fun <T> failure(exception: Throwable): KResult<T> =
        KResult(Failure(exception))
  }

  val isSuccess: Boolean get() = value !is Failure
  val isFailure: Boolean get() = value is Failure

  /**
   * This also returns null for a successful null value, so null alone does not separate success
   * from failure.
   */
  fun getOrNull(): T? =
      when {
        isFailure -> null
        else -> value as T
      }

  fun exceptionOrNull(): Throwable? =
      when (value) {
        is Failure -> value.exception
        else -> null
      }

  override fun toString(): String =
      when (value) {
        is Failure -> value.toString()
        else -> "Success($value)"
      }


  fun onSuccess(action: (T) -> Unit): KResult<T> = also { if (isSuccess) action(value as T) }

  fun onFailure(action: (Throwable) -> Unit): KResult<T> = also { exceptionOrNull()?.let(action) }

  internal class Failure(
      @JvmField
      val exception: Throwable
  ) : Serializable {
    override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
    override fun hashCode(): Int = exception.hashCode()
    override fun toString(): String = "Failure($exception)"
  }
}
