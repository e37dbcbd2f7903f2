/*
 * Declares an empty class with no fields, members or behavior.
 */
package com.mirera.module_friend.db

class Constant
