/*
 * Empty holder class that declares one source-retained annotation, CodeEp.
 */
package com.mirera.module_base.exceptions

class CodeException {
    @Retention(AnnotationRetention.SOURCE)
    annotation class CodeEp
}
