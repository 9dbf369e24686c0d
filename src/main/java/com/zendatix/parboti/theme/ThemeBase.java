/*
 * Empty abstract class with no fields or methods, so it adds no behavior.
 */
package com.zendatix.parboti.theme;

public abstract class ThemeBase {
}
