/*
 * Declares an empty class with no fields or methods; LoginBean extends it.
 */
package com.ixvizo.opdj.bean;

public class RequestHeader {
}
