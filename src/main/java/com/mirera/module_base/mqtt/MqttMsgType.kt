package com.mirera.module_base.mqtt

/**
 * An empty class with no members or behaviour.
 */
class MqttMsgType
