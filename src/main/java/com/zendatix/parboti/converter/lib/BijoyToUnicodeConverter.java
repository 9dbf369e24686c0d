/*
 * Converts text in a Bijoy-family legacy encoding into Unicode Bengali, using tables chosen by
 * setMode. parseFromBijoyToUnicode matches the input greedily against rules, whose MAPPING value
 * tells whether a prefix is a full key, a full key that may still grow, or only a prefix, and
 * turns each match into a Unicode token via mappings. Token runs go to reArrangeOutput, which
 * writes them into the shared output buffer in logical order. All working state lives in fields,
 * so one instance serves one call at a time.
 */
package com.zendatix.parboti.converter.lib;

import java.util.ArrayList;
import java.util.HashMap;

public class BijoyToUnicodeConverter {

	/**
	 * Status of the current buffer contents in rules; null when the buffer is not a key.
	 */
	private MAPPING mp                = null;
	private boolean containsKey       = false;
	private StringBuffer buffer       = null;

	private StringBuffer output            = null;
	private StringBuffer kar_buffer        = null;
	private HashMap<String, String> mappings        = null;
	private HashMap<String, MAPPING> rules          = null;
	private HashMap<String, String> replaceable_kar_map = null;

	public BijoyToUnicodeConverter(MODE mode) {
		this.buffer       = new StringBuffer();
		this.output       = new StringBuffer();
		this.kar_buffer   = new StringBuffer();
		setMode(mode);
	}

	/**
	 * A vowel sign from replaceable_kar_map is written after the virama-joined cluster that
	 * follows it, and a reph (র্) is written before the cluster that precedes it.
	 */
	private void reArrangeOutput(ArrayList<String> tokens) {
		
        int left                 = 0;
        int right                = 0;
        int position             = 0;
        

		for (int i = 0; i < tokens.size(); i++) {
			if(replaceable_kar_map.containsKey(tokens.get(i))) {
				String current = tokens.get(i);
				int j          = -1;
				left  = i + 1;
				right = left;
				
				// Widens the cluster while tokens are joined by the virama (U+09CD). For tokens
				// ["ি", "ক্", "ষ"], right moves from 1 to 2 because "ক্" ends with the virama, so
				// "ক্ষ" is written and then "ি".
				while (right < tokens.size() - 1) {
				    if(tokens.get(right).endsWith("\u09cd") || 
				        tokens.get(right + 1).startsWith("\u09cd") || tokens.get(right + 1).endsWith("\u09cd")) right++;
					else break;
				}

				// When the vowel sign is the last token, left and right equal the size, nothing is
				// written here and the sign is appended alone.
				if (right < tokens.size()) {
					for (j = left; j <= right; j++) {
						if(tokens.get(j).equalsIgnoreCase("র্")) {
							position = j - 1;
							
							// Steps back over virama-joined tokens, stopping before an earlier
							// reph, to find where the cluster ahead of this reph starts.
							while (position > 0) {
							    if(tokens.get(position).startsWith("\u09cd") || 
							        tokens.get(position - 1).endsWith("\u09cd")) {
							        if(tokens.get(position - 1).equalsIgnoreCase("র্")) {
                                        break;
                                    }
							        else {
                                        position--;
                                    }
							    }
							    
							    else break;
							}			
								
							
							if(position >= 0) {
								// this step remove those element from stringbuffer between right-left
								for (int k = position; k < j; k++) {
									output.setLength(output.length() - tokens.get(k).length());
								}

								// this step append those element from stringbuffer between right-left
								output.append(tokens.get(j));
								
								// this step re-append the removed elements after it
								for (int k = position; k < j; k++) {
									output.append(tokens.get(k));
								}
							}
							
							// Setting right below j ends the inner loop once the reph is placed,
							// and the outer index resumes just after the reph.
							right = position;
						}
						
						else {
						    output.append(tokens.get(j));
						}
					}
				}
				
				output.append(current);
				// continue after the tokens already written
				i = Math.max(i, j - 1);
			} 
			
			else if(tokens.get(i).equalsIgnoreCase("র্")) {
                // A reph outside a vowel-sign cluster: left walks back over the virama-joined
                // cluster before it. For ["ক", "্ষ", "র্"], "্ষ" starts with the virama, so left
                // reaches 0 and the output becomes "র্ক্ষ".
                left = i - 1;
                while (left > 0) {
                    if(tokens.get(left).startsWith("\u09cd") || tokens.get(left - 1).endsWith("\u09cd")) {
                        if(tokens.get(left - 1).equalsIgnoreCase("র্")) break;
                        else left--;
                    }
                    else break;
                    
                }           
                    
                
                if(left >= 0) {
                    // this step remove those element from stringbuffer between left and the reph
                    for (position = left; position < i; position++) {
                        output.setLength(output.length() - tokens.get(position).length());
                    }

                    // the reph goes before the conjunct
                    output.append(tokens.get(i));
                    
                    // this step re-append the removed elements after it
                    for (position = left; position < i; position++) {
                        output.append(tokens.get(position));
                    }
                }
                
               
                i        = Math.max(i, Math.max(left, position));
				
            } 
			
			else {
			    output.append(tokens.get(i));
			}
		}
	}

	public String parseFromBijoyToUnicode(String phrase) {
		buffer.setLength(0);
		kar_buffer.setLength(0);

		ArrayList<String> tokens = new ArrayList<String>();

		output.setLength(0);

		for (int i = 0; i <= phrase.length() - 1;) {

			buffer.append(phrase.charAt(i));

			// find any standalone character is mapping table or not
			if (buffer.length() == 1 && !rules.containsKey(buffer.toString())) {
				// A character that starts no rule is copied verbatim, but the pending tokens are
				// flushed first so it lands after them.
				reArrangeOutput(tokens);
				tokens.clear();
				
				output.append(buffer.toString());
				
				buffer.setLength(0);
				i++;
			}
			
			// here is main logic will start with swap rules check
			mp = rules.get(buffer.toString());
			// Grows the buffer one character at a time while the current prefix may still extend,
			// never reading past the last character.
			while (i < phrase.length() - 1 && rules.containsKey(buffer.toString())) {
				if (mp == MAPPING.FORWARD || mp == MAPPING.FOUND_FORWARD) {
					i++;
					
					buffer.append(phrase.charAt(i));
					
					mp = rules.get(buffer.toString());
				} else break;
			}

			// either key not found or found in par with FORWARD
			// buffer string contain the collected character by last loop
			mp = rules.get(buffer.toString());
			containsKey = rules.containsKey(buffer.toString());
			
			// Backs off to the longest prefix that is a key not marked FORWARD, moving i back for
			// each dropped character. If "ab" is FORWARD, "abc" is no key and "a" is FOUND, the
			// buffer shrinks from "abc" to "a" and i falls back by two.
			while ((buffer.length() > 1 && !containsKey) || (containsKey && mp == MAPPING.FORWARD)) {
				
				if(buffer.length() > 1) {
					buffer.setLength(buffer.length() - 1);
					i--;
				}
				mp = rules.get(buffer.toString());
				containsKey = rules.containsKey(buffer.toString());
			}

			// this section will check all found in the tokens
			if (rules.containsKey(buffer.toString()) && (mp == MAPPING.FOUND || mp == MAPPING.FOUND_FORWARD))
			{
				// The matched key becomes one Unicode token, and i moves past its last character.
				tokens.add(mappings.get(buffer.toString()));
				buffer.setLength(0);
				i++;
			}
		}

		reArrangeOutput(tokens);
		tokens.clear();
		return output.toString();
	}


	public void setMode(MODE mode) {
		// Any mode other than BIJOY or BOISHAKHI falls to the SomeWhere tables; a null mode throws
		// when switched on.
		switch (mode) {

		case BIJOY: {

			rules             = AllMappings.BijoyBijoyToUnicodeRules;
			mappings          = AllMappings.BijoyBijoyToUnicodeMappings;
			replaceable_kar_map = AllMappings.BijoyBijoyToUnicodeReplaceableKarReverse;
		}
		break;

		case BOISHAKHI: {

			rules             = AllMappings.BoishakhiBijoyToUnicodeRules;
			mappings          = AllMappings.BoishakhiBijoyToUnicodeMappings;
			replaceable_kar_map = AllMappings.BoishakhiBijoyToUnicodeReplaceableKarReverse;
		}
		break;

		default: {

			rules             = AllMappings.SomeWhereBijoyToUnicodeRules;
			mappings          = AllMappings.SomeWhereBijoyToUnicodeMappings;
			replaceable_kar_map = AllMappings.SomeWhereBijoyToUnicodeReplaceableKarReverse;
		}
		break;
		}
	}
}
