/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvizo.opdj.bean;

public class ResponseHeader {
}
