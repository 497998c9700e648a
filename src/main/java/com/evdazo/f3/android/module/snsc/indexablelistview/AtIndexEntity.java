/*
 * Declares an empty public class with no fields or methods.
 */
package com.evdazo.f3.android.module.snsc.indexablelistview;

public class AtIndexEntity {
}
