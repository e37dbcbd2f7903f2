/*
 * An empty object that declares no route path constants.
 */
package com.mirera.module_base.arouter.pages

object PagesBusiness {
}
