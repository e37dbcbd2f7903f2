/*
 * Adapts a menu selection to handleMenuAction, passing the stored id and ignoring the Int
 * argument.
 */
package com.mirera.module_circle.base

class ShowMenuCallback(private val control: CircleBaseControl, private val id: String) :
    (Int, CircleMenuType) -> Unit {
    override fun invoke(p1: Int, p2: CircleMenuType) {
        control.handleMenuAction(id, p2)
    }
}
