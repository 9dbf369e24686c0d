package com.zendatix.parboti;

import java.util.ArrayList;
import java.util.List;

/**
 * A phonetic pattern: the roman text to find, its default replacement and the rules that may
 * replace it instead. Sorted longest find first, then in ascending order, as PhoneticParser's
 * binary search expects.
 */
public class Pattern implements Comparable<Pattern> {

	private String find = "";
	private String replace = "";
	private final List<Rule> rules = new ArrayList<Rule>();

	public String getFind() {
		return find;
	}

	public void setFind(String find) {
		this.find = find;
	}

	public String getReplace() {
		return replace;
	}

	public void setReplace(String replace) {
		this.replace = replace;
	}

	public List<Rule> getRules() {
		return rules;
	}

	public void addRule(Rule rule) {
		rules.add(rule);
	}

	@Override
	public int compareTo(Pattern other) {
		if (find.length() != other.find.length())
			return other.find.length() - find.length();
		return find.compareTo(other.find);
	}
}
