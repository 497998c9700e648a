/*
 * Empty base type with no fields or methods of its own.
 */
package com.evdazo.f3.android.util;

public class BaseRequest {
}
