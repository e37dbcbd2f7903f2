/*
 * Sends a heartbeat through the API once a minute, starting one minute after heartbeat() is
 * called.
 */
package com.mirera.module_base.model

import androidx.lifecycle.viewModelScope

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.net.Apis

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HeartbeatModel : BaseViewModel<Apis>() {

	fun heartbeat() {
		viewModelScope.launch {
			delay(60000)
			// Runs until viewModelScope is cancelled; each call to heartbeat() starts its own
			// loop.
			while (true) {
				// Heartbeat errors are swallowed
				getResult(api.heartbeat()) { true }
				delay(60000)
			}
		}
	}
}
