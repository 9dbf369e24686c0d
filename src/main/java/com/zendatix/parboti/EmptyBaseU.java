/*
 * Abstract class with no members, so it can serve only as a supertype.
 */
package com.zendatix.parboti;

public abstract class EmptyBaseU {}
