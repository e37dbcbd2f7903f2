/*
 * Declares Urls as an empty class with no members or state.
 */
package com.mirera.module_friend.net

class Urls
