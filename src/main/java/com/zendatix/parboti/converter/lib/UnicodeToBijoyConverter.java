/*
 * Converts Unicode Bengali into a Bijoy-family legacy encoding, using tables chosen by setMode.
 * parseFromUnicodeToBijoy matches the input greedily against rules and emits the token that
 * mappings gives for each match. A base followed by a nukta (U+09BC) is swapped for its
 * nukta_mapping entry, and ো and ৌ are split into two tokens when they start no rule.
 * reArrangeOutput then writes tokens into the shared output buffer in visual order. All working
 * state sits in fields, so one instance serves one call at a time.
 */
package com.zendatix.parboti.converter.lib;

import java.util.ArrayList;
import java.util.HashMap;

public class UnicodeToBijoyConverter {


    private MAPPING mp                = null;
    private boolean containsKey       = false;
    private StringBuffer buffer       = null;

    private StringBuffer output                 = null;
    private HashMap<String, String> mappings    = null;
    private HashMap<String, MAPPING> rules      = null;
    private HashMap<String, String> replaceable_kar_map = null;
    /**
     * Tokens that the backward walk in reArrangeOutput may step over once when placing a vowel
     * sign.
     */
    private HashMap<String, String> joiner      = null;
    /**
     * Maps a base character to the one used in its place when a nukta follows; the same table
     * serves every mode.
     */
    private HashMap<String, String> nukta_mapping = null;

    public UnicodeToBijoyConverter(MODE mode) {
        this.buffer       = new StringBuffer();
        this.output       = new StringBuffer();

        setMode(mode);
    }

    private void reArrangeOutput(ArrayList<String> tokens) {

        int left                 = 0;
        int right                = 0;
        int position             = 0;
        boolean hasReph          = false;


        for (int i = 0; i < tokens.size(); i++) {
            
            // Everything joined by "&" after the "©" token is written first, then "©" itself, and
            // i jumps to the end of that run. A trailing "©" has no run and is written alone.
            if(tokens.get(i).equalsIgnoreCase("©")) {
                left  = i + 1;
                right = left;

                while (right < tokens.size() - 1) {
                    if((tokens.get(right).endsWith("&")) || 
                            (tokens.get(right + 1).startsWith("&"))) right++;
                    else break;
                }

                if (right < tokens.size()) {
                    for (int k = left; k <= right; k++) {
                        output.append(tokens.get(k));
                    }
                }

                output.append(tokens.get(i));
                i = right;

            }
            
            else if(replaceable_kar_map.containsKey(tokens.get(i))) {

                hasReph = false;

                // A "©" just written for the preceding cluster is lifted off and put back after
                // the moved block, so it stays at the end of the cluster.
                if(output.toString().endsWith("©")) {
                    hasReph = true;
                    output.setLength(output.length() - 1);
                }

                position = i - 1;

                // Steps back at most once: after one step the token at position is known not to be
                // a joiner, which ends the loop.
                while (position > 0) {
                    if((joiner.containsKey(tokens.get(position))) && (!joiner.containsKey(tokens.get(position - 1)))) {
                        position--;
                    }
                    else break;
                }

                // Then steps back over "&" links. For tokens [X, "&", Y, kar] with i = 3, position
                // goes 2, 1, 0, so X, "&" and Y are removed from output and rewritten after the
                // kar token.
                while (position > 0) {
                    if((tokens.get(position).equalsIgnoreCase("&")) || 
                            (tokens.get(position - 1).equalsIgnoreCase("&"))) {
                        position--;
                    }
                    else break;
                }

                // position is -1 only when the vowel sign is the first token, and then it is
                // simply appended.
                if(position >= 0) {
                    for (int k = position; k < i; k++) {
                        // Trims output by the lengths of tokens position to i-1, which were the
                        // last ones written.
                        output.setLength(output.length() - tokens.get(k).length());
                    }

                    output.append(tokens.get(i));

                    for (int k = position; k < i; k++) {
                        output.append(tokens.get(k));
                    }

                    if(hasReph) output.append("©");
                }
                else {
                    output.append(tokens.get(i));
                    if(hasReph) output.append("©");
                }
            
                
            }


            else {
                output.append(tokens.get(i));
            }
            
        }
    }

    public String parseFromUnicodeToBijoy(String phrase) {
        buffer.setLength(0);

        ArrayList<String> tokens = new ArrayList<String>();

        output.setLength(0);

        // replacement for a character that is followed by a nukta
        String oldval            = null;
        
        for (int i = 0; i <= phrase.length() - 1;) {
            
            if((phrase.charAt(i) + "").equalsIgnoreCase("়") && oldval != null) {
                buffer.append(oldval);
            }
            else {
                buffer.append(phrase.charAt(i));
            }
            
            
            // Looks ahead: if the next character is a nukta and this one has a replacement, oldval
            // keeps it for the next step. oldval is never cleared, so it holds its last value.
            if((i + 1) < phrase.length()) {
                if((phrase.charAt(i + 1) + "").equalsIgnoreCase("়")) {
                    if(nukta_mapping.containsKey(phrase.charAt(i) + "")) {
                        oldval = nukta_mapping.get(phrase.charAt(i) + "");
                    }
                }
            }
            

            // find any standalone character is mapping table or not
            if (buffer.length() == 1 && !rules.containsKey(buffer.toString())) {
                // ো and ৌ become two tokens each, the mappings for ে plus া or ৗ, and the buffer
                // is emptied so nothing is copied verbatim for them.
                if(buffer.toString().equalsIgnoreCase("ো")) {
                    buffer.setLength(0);

                    tokens.add(mappings.get("ে"));
                    tokens.add(mappings.get("া"));
                }
                
                else if(buffer.toString().equalsIgnoreCase("ৌ")) {
                    buffer.setLength(0);

                    tokens.add(mappings.get("ে"));
                    tokens.add(mappings.get("ৗ"));
                }
                
                reArrangeOutput(tokens);
                tokens.clear();

                output.append(buffer.toString());

                buffer.setLength(0);
                i++;
            }

            // here is main logic will start with swap rules check
            mp = rules.get(buffer.toString());
            // Greedy extension, repeating the nukta lookahead and substitution for each character
            // it adds.
            while (i < phrase.length() - 1 && rules.containsKey(buffer.toString()))
            {
                if (mp == MAPPING.FORWARD || mp == MAPPING.FOUND_FORWARD) {
                    i++;
                    if((i + 1) < phrase.length()) {
                        if((phrase.charAt(i + 1) + "").equalsIgnoreCase("়")) {
                            if(nukta_mapping.containsKey(phrase.charAt(i) + "")) {
                                oldval = nukta_mapping.get(phrase.charAt(i) + "");
                            }
                        }
                    }

                    if((phrase.charAt(i) + "").equalsIgnoreCase("়") && oldval != null) {
                        buffer.append(oldval);
                    }
                    else {
                        buffer.append(phrase.charAt(i));
                    }

                    mp = rules.get(buffer.toString());
                } else break;
            }

            // either key not found or found in par with FORWARD
            // buffer string contain the collected character by last loop
            mp = rules.get(buffer.toString());
            containsKey = rules.containsKey(buffer.toString());
            
            // Backs off until the buffer is a key with an entry in mappings and is not marked
            // FORWARD, moving i back for each dropped character.
            while ((buffer.length() > 1 && (!containsKey || !mappings.containsKey(buffer.toString()))) || (containsKey && mp == MAPPING.FORWARD)) {

                if(buffer.length() > 1) {
                    buffer.setLength(buffer.length() - 1);
                    i--;
                }
                containsKey = rules.containsKey(buffer.toString());
                mp = rules.get(buffer.toString());
            }

            // Read again here after the loop above.
            mp = rules.get(buffer.toString());

            // this section will check all found in the tokens
            if ((rules.containsKey(buffer.toString()) && (mp == MAPPING.FOUND || mp == MAPPING.FOUND_FORWARD))) {
                String cookie = mappings.get(buffer.toString());

                i++;
                // a character followed by a nukta is taken by its nukta replacement instead
                if(i >= phrase.length() || !(phrase.charAt(i) + "").equalsIgnoreCase("়")
                        || !nukta_mapping.containsKey(phrase.charAt(i - 1) + "")) {
                    // The token is dropped when a nukta follows a base with a replacement. For
                    // input B and then a nukta, where nukta_mapping sends B to R, the lookahead
                    // stores R and B's token is skipped. The next pass puts R in place of the
                    // nukta and emits R's token.
                    tokens.add(cookie);
                }

                buffer.setLength(0);
            }
        }

        reArrangeOutput(tokens);
        tokens.clear();
        return output.toString();
    }
    
    public void setMode(MODE mode) {
        // Any mode other than BIJOY or BOISHAKHI uses the SomeWhere tables with the Bijoy joiner
        // set.
        switch (mode) {

        case BIJOY: {
            rules   = AllMappings.BijoyUnicodeToBijoyRules;
            mappings  = AllMappings.BijoyUnicodeToBijoyMappings;
            replaceable_kar_map  = AllMappings.BijoyBijoyToUnicodeReplaceableKar;
            joiner  = AllMappings.BijoyJoiner;
        }
        break;

        case BOISHAKHI: {

            rules   = AllMappings.BoishakhiUnicodeToBijoyRules;
            mappings  = AllMappings.BoishakhiUnicodeToBijoyMappings;
            replaceable_kar_map  = AllMappings.BoishakhiBijoyToUnicodeReplaceableKar;
            joiner  = AllMappings.BoishakhiJoiner;
        }
        break;

        default: {
            rules   = AllMappings.SomeWhereUnicodeToBijoyRules;
            mappings  = AllMappings.SomeWhereUnicodeToBijoyMappings;
            replaceable_kar_map  = AllMappings.SomeWhereBijoyToUnicodeReplaceableKar;
            joiner  = AllMappings.BijoyJoiner;
        }
        break;
        }

        nukta_mapping = AllMappings.nukta_mapping;
    }
}
