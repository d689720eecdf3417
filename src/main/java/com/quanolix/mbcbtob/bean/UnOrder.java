package com.quanolix.mbcbtob.bean;

/**
 * An unconfirmed order (/order/getUnconfirOrder): the same fields as a confirmed one.
 */
public class UnOrder extends OrderSure {
}
