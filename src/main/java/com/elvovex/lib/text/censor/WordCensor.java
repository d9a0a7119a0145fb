/*
 * Checks and masks text word by word. A letter-run pattern splits the text, each run is lowercased
 * and looked up in a fixed word set. isLegal stops at the first hit, while legalize stars out
 * every hit.
 */
package com.elvovex.lib.text.censor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Censor that finds swear words among the words of a text (case ignored) and stars them out.
 */
public class WordCensor implements Censor {

	private static final Set<String> WORDS = new HashSet<String>(Arrays.asList(
			"arse", "arsehole", "asshole", "bastard", "bitch", "bollocks", "bullshit", "cock", "crap", "cunt",
			"dick", "fuck", "fucker", "fucking", "motherfucker", "piss", "prick", "pussy", "shit", "slut",
			"twat", "wanker", "whore"));

	/**
	 * Any non-letter ends a word, so "Crap!" yields "Crap", while "bullshitter" is one run that is
	 * not in the set and so passes.
	 */
	private static final Pattern WORD = Pattern.compile("\\p{L}+");

	@Override
	public boolean isLegal(String text) {
		Matcher matcher = WORD.matcher(text);
		while (matcher.find()) {
			if (WORDS.contains(matcher.group().toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String legalize(String text) {
		// Only setCharAt changes the copy, so its length stays that of text and matcher offsets
		// index it directly: "Crap!" becomes "****!".
		StringBuilder legal = new StringBuilder(text);
		Matcher matcher = WORD.matcher(text);
		while (matcher.find()) {
			if (WORDS.contains(matcher.group().toLowerCase())) {
				for (int i = matcher.start(); i < matcher.end(); i++) {
					legal.setCharAt(i, '*');
				}
			}
		}
		return legal.toString();
	}

}
