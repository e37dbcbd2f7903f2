/*
 * Marker interface with no members; DoElse and NotDoElse implement it.
 */
package com.mirera.module_frame.utils

interface Else
