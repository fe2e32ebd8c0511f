/*
 * Declares an empty widget class with no fields or methods, extending only Object.
 */
package com.ixvizo.opdj.widget;

public class ToastMessage  {
}
