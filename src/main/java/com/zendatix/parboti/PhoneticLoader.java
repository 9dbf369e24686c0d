/*
 * Supplies the Data a phonetic parser loads its patterns from.
 */
package com.zendatix.parboti;

public interface PhoneticLoader {
	public Data getData();
}
