/*
 * Declares Urls, an empty class with no members.
 */
package com.mirera.module_business.net

class Urls {
}
