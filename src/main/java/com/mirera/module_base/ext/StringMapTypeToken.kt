/*
 * Gson TypeToken subclass that captures HashMap<String, String> for generic deserialization.
 */
package com.mirera.module_base.ext

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class StringMapTypeToken : TypeToken<HashMap<String, String>>()
