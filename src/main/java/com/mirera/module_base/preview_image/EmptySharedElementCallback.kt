/*
 * A shared-element callback that overrides nothing, so every default mapping applies.
 */
package com.mirera.module_base.preview_image

import android.app.SharedElementCallback

class EmptySharedElementCallback:SharedElementCallback(){
}
