/*
 * Declares an empty Urls class in the home module's network package.
 */
package com.mirera.module_home.net

class Urls
