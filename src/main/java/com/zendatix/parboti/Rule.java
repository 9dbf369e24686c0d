package com.zendatix.parboti;

import java.util.ArrayList;
import java.util.List;

/**
 * A replacement that applies only when all of its matches pass.
 */
public class Rule {

	private String replace = "";
	private final List<Match> matches = new ArrayList<Match>();

	public String getReplace() {
		return replace;
	}

	public void setReplace(String replace) {
		this.replace = replace;
	}

	public List<Match> getMatches() {
		return matches;
	}

	public void addMatch(Match match) {
		matches.add(match);
	}
}
