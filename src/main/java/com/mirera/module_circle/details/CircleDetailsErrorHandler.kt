/*
 * Posts any failure to the model's errorLiveData via postValue, then returns false.
 */
package com.mirera.module_circle.details

class CircleDetailsErrorHandler(private val model: CircleDetailsModel) : (Throwable) -> Boolean {
    override fun invoke(t: Throwable): Boolean {
        model.errorLiveData.postValue(t)
        return false
    }

}
