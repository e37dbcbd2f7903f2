/*
 * Empty class; it declares no members and provides no behaviour.
 */
package com.mirera.module_frame.support

class RecyclerViewSupport
