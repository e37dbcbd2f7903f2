/*
 * Keeps a total of two counts. When either source changes, the other source's current value is
 * added, counting 0 if it is unset, and the sum is posted to totalCount. Sources are only observed
 * while totalCount has an active observer.
 */
package com.mirera.module_base.red_dot

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

object RedDotManager{
    val totalCount = MediatorLiveData<Int>()
    val firstCount = MutableLiveData<Int>()
    val secondCount = MutableLiveData<Int>()
    init {
        totalCount.addSource(firstCount, this::onFirstCountChanged)
        totalCount.addSource(secondCount, this::onSecondCountChanged)
    }

    private fun onFirstCountChanged(count:Int) {
        // For example, if secondCount is 3 and firstCount changes to 2, totalCount gets 5.
        val i = (secondCount.value ?: 0) + count
        totalCount.postValue(i)
    }
    private fun onSecondCountChanged(count:Int) {
        val i = (firstCount.value ?: 0) + count
        totalCount.postValue(i)
    }
}
