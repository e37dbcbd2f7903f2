/*
 * Declares an empty singleton object with no members.
 */
package com.mirera.module_base.net

object Urls
