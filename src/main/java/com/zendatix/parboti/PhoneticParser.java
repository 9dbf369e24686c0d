package com.zendatix.parboti;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton converter from romanized input to Bengali. Its patterns and character classes are
 * static and shared by all callers.
 */
public class PhoneticParser {
	
	private static volatile PhoneticParser instance = null;
	private static int maxPatternLength;

	private static List<Pattern> patterns;
	private static PhoneticLoader loader;
	private static String vowel = "";
	private static String consonant = "";
	private static String casesensitive = "";
	private boolean initialized = false;

	
	

	private PhoneticParser(){
		patterns = new ArrayList<Pattern>();
	}
	/**
	 * Returns the shared PhoneticParser instance, creating it with a
	 * {@link PhoneticXmlLoader} for the given stream and initializing it on first use.
	 */
	public static PhoneticParser getInstance(InputStream stream){
		// Double-checked locking on a volatile field. The stream is used only on the first call,
		// and later arguments are ignored. If init fails here, the exception is printed and an
		// uninitialized instance is still returned.
		if(instance == null){
			synchronized (PhoneticParser.class) {
				if(instance == null){
					instance = new PhoneticParser();
					instance.setLoader(new PhoneticXmlLoader(stream));
					try {
						instance.init();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return instance;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	private boolean isCaseSensitive(char c){
		return casesensitive.indexOf(Character.toLowerCase(c)) >= 0;
	}

	private boolean isVowel(char c) {
		return vowel.indexOf(Character.toLowerCase(c)) >= 0;
	}

	private boolean isConsonant(char c) {
		return consonant.indexOf(Character.toLowerCase(c)) >= 0;
	}

	private boolean isPunctuation(char c) {
		// Any character that is neither a vowel nor a consonant, including digits and spaces,
		// counts as punctuation.
		return !(isVowel(c) || isConsonant(c));
	}

	private boolean isExact(String value,String word,int start, int end,boolean isNegative){
		// XOR with isNegative flips the result, so for a negative match an out-of-range position
		// counts as success.
		return (start >= 0 && end <= word.length() && word.substring(start,end).equals(value)) ^ isNegative;
	}

	/**
	 * This method initializes the patterns and character classes of the PhoneticParser
	 * from the loader. It is synchronized so that threads do not initialize it concurrently.
	 */
	public synchronized void init() throws NoPhoneticLoaderException {
		if (loader == null) {
			throw new NoPhoneticLoaderException();
		} else {
			Data data = loader.getData();

			List<Pattern> arrPtn = data.getPatterns();

			// The sort sets the order the binary search in parse relies on. maxPatternLength is
			// read from the first element, so compareTo must put the longest find first. An empty
			// pattern list throws at the next get(0).
			Collections.sort(arrPtn);

			patterns = arrPtn;

			vowel = data.getVowel();
			consonant = data.getConsonant();
			casesensitive = data.getCasesensitive();
			maxPatternLength = patterns.get(0).getFind().length();
			initialized = true;
		}
	}
	

	public synchronized void setLoader(PhoneticLoader load) {
		loader = load;
	}
	/**
	 * @param str
	 * 			Takes a String that will be converted to bengali
	 * @return
	 *			String
	 */
	public String parse(String str){
		
		// If lazy init fails, the whole process exits.
		if(! initialized){//if not initialized
			try {
				init();
			} catch (Exception e) {
				System.err.println(e);
				System.err.println("Please handle the exception by calling init mehotd");
				System.exit(0);
			}
		}
		
		char[] charArray = str.toCharArray();//Converts the input to char array
		String result = "";//Temporary variable that holds the result
		String lowercase_str = "";
		
		/**
		 * Now, for the casesensitivity of some characters
		 * We will convert the input to lowercase logically 
		 * So, that proper mapping can be achieved from the pattern list
		 */
		for(char c:charArray){
			// Case-sensitive characters are kept as typed. All others are lowered so they match
			// the lowercase finds.
			if(isCaseSensitive(c)){
				lowercase_str += c;
			}else{
				lowercase_str += Character.toLowerCase(c);
			}
		}

		
		/**
		 * Set the counter
		 */
		int i = 0;
		
		/**
		 * This is supposed to be the main parsing loop 
		 * This will run for the length of the input str
		 */
		for(i=0;i<lowercase_str.length();i++){
			// Greedy matching: tries the longest substring first. Example: with a maximum of 3,
			// "kha" is tried, then "kh", then "k".
			int len = maxPatternLength;//The max length of a find string
			boolean found = false;//To indicate whether something was found or not
			for(;len >0;	len--){
				if(i+len>lowercase_str.length()){//if it goes beyond bound
					continue;
				}
				int start = i;
				int end = i+len;
				String sub = lowercase_str.substring(start,end);
				// Binary search over the sorted patterns. The comparison below must agree with
				// Pattern's ordering: longer finds first, equal lengths in ascending order.
				int min = 0,max = patterns.size()-1,mid = 0;
				while(max >= min){
					mid = (max + min)/2;
					Pattern pattern = patterns.get(mid);

					if(pattern.getFind().equals(sub)){
						// A rule applies only when every one of its matches passes. A failing
						// match skips to the next rule.
						repaltable:for(Rule rule : pattern.getRules()){
							for(Match match : rule.getMatches()){
								// Suffix matches test the character after the substring, and
								// prefix matches test the character before it.
								int offset = match.getType().equals("suffix") ? end : start-1;
								if(match.getScope().equals("punctuation")){
									boolean flag = ((offset >= 0) || (!match.getType().equals("prefix"))) &&
											((offset < lowercase_str.length()) || (!match.getType().equals("suffix"))) &&
											!isPunctuation(lowercase_str.charAt(offset));
									if(flag ^ match.isNegative() ){
										continue repaltable;
									}
								}else if(match.getScope().equals("vowel")){
									boolean flag = (((offset < 0) || (!match.getType().equals("prefix"))) &&
											((offset >= lowercase_str.length()) || (!match.getType().equals("suffix")))) ||
											!isVowel(lowercase_str.charAt(offset));
									if(flag ^ match.isNegative() ){
										continue repaltable;
									}
								}else if(match.getScope().equals("consonant")){
									boolean flag = (((offset < 0) || (!match.getType().equals("prefix"))) &&
											((offset >= lowercase_str.length()) || (!match.getType().equals("suffix")))) ||
											!isConsonant(lowercase_str.charAt(offset));
									if(flag ^ match.isNegative() ){
										continue repaltable;
									}
								}else if(match.getScope().equals("exact")){
									// An exact match compares the value against the text directly
									// after the substring (suffix) or directly before it (prefix).
									int start_idx = match.getType().equals("suffix") ? offset : start - match.getValue().length();
									int end_idx = match.getType().equals("suffix") ? offset + match.getValue().length() : start;
									boolean flag = isExact(match.getValue(),lowercase_str,start_idx,end_idx,match.isNegative());
									if(!flag){
										continue repaltable;
									}
								}
							}
							// The first passing rule wins. Setting i = end - 1 makes the loop's
							// i++ resume just past the matched substring.
							result += rule.getReplace();
							i = end -1;
							found = true;
							break;
						}
						// When no rule passes, the pattern's default replacement is used.
						if(!found){
							result += pattern.getReplace();
							i = end - 1;
							found = true;
							break;
						}
						break;
					}else{
						if(pattern.getFind().length() > sub.length() || (pattern.getFind().length() == sub.length() && pattern.getFind().compareTo(sub) < 0)){
							min = mid + 1;
						}else{
							max = mid -1;
						}
					}
				}

				if(found){
					break;
				}
			}
			// A character no pattern matches is copied through unchanged from the lowered input.
			if(!found){
				result += lowercase_str.charAt(i);
			}
		}
		return result;
	}

}
