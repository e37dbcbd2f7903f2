/*
 * Declares an empty class with no members.
 */
package com.mirera.module_circle.net

class Urls {

}
