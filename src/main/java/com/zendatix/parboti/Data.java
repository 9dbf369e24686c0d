/*
 * Holds a vowel, a consonant and a casesensitive string plus a list of Pattern objects; the
 * constructor sets every string to empty and creates a new list, so none of them starts out null.
 */
package com.zendatix.parboti;

import java.util.ArrayList;
import java.util.List;

public class Data {

	private String vowel;
	private String consonant;
	private String casesensitive;
	private List<Pattern> patterns = null;

	/**
	 * Appends in call order to the same live list that getPatterns returns.
	 */
	public void addPattern(Pattern patern) {
		patterns.add(patern);
	}

	public String getCasesensitive() {
		return casesensitive;
	}

	public String getConsonant() {
		return consonant;
	}

	public List<Pattern> getPatterns() {
		return patterns;
	}

	public String getVowel() {
		return vowel;
	}

	public void setCasesensitive(String value) {
		this.casesensitive = value;
	}

	public void setConsonant(String value) {
		this.consonant = value;
	}

	public void setVowel(String value) {
		this.vowel = value;
	}

	public Data() {
		super();
		patterns = new ArrayList<Pattern>();
		vowel = "";
		consonant = "";
		casesensitive = "";
	}
}
