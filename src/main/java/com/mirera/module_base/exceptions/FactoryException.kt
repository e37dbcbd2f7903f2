/*
 * Empty class with no members and no declared supertype.
 */
package com.mirera.module_base.exceptions

class FactoryException
