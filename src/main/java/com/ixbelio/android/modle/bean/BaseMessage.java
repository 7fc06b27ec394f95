/*
 * An empty abstract type with no members; CityIndexDetailMessage extends it.
 */
package com.ixbelio.android.modle.bean;

public abstract class BaseMessage {
}
