/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.quatadex.paymentgateway;

public class Dtmfrequest {
}
