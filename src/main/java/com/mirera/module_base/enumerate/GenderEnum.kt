/*
 * Pairs each gender with a text, an icon and a numeric code.
 */
package com.mirera.module_base.enumerate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mirera.module_base.R

enum class GenderEnum(@StringRes val textRes: Int, @DrawableRes val icon:Int, val code:Int) {
    Female(textRes = R.string.base_gender_female,icon = R.drawable.base_ic_gender_female, code = 1),
    Male(textRes = R.string.base_gender_male, icon = R.drawable.base_ic_gender_male, code = 0);

    companion object{
        /**
         * This never returns null: a null or unknown code falls back to Male, so fromCode(2) gives
         * Male.
         */
        fun fromCode(code:Int?)= values().firstOrNull{ it.code==code } ?: Male
    }
}
