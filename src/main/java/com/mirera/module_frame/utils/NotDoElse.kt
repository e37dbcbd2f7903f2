package com.mirera.module_frame.utils

/**
 * Implements Else and adds no members.
 */
class NotDoElse : Else
