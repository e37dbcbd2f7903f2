package com.mirera.module_home.recharge

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface RechargeInterface
