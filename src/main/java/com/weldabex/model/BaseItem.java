/*
 * Empty abstract base type for list items; TypedItem extends it.
 */
package com.weldabex.model;

public abstract class BaseItem {

}
