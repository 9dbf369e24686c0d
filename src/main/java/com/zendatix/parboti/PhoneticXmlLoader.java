/*
 * Parses an XML document from the given stream into a Data object. The text of each vowel,
 * consonant and casesensitive element goes to the matching Data setter. Each pattern element
 * becomes a Pattern with its find and replace text, plus Rule objects built from an optional rules
 * block, where each rule collects replace text and Match entries. Any exception during parsing is
 * printed, and whatever was filled in up to that point is returned.
 */
package com.zendatix.parboti;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhoneticXmlLoader implements PhoneticLoader {

	/**
	 * getData parses this stream directly and does not close it.
	 */
	InputStream inputStream;

	public PhoneticXmlLoader(InputStream stream) {
		inputStream = stream;
	}

	@Override
	public Data getData() {
		Data data = new Data();
		Pattern pat;
		Rule rul;
		Match m;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// keep the parser from resolving external entities
			try {
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(inputStream);
			doc.normalize();
			// getElementsByTagName searches the whole document, so matching elements at any depth
			// are read in document order, and the setter receives each value in turn.
			NodeList list = doc.getElementsByTagName("vowel");
			for(int i=0;i<list.getLength();i++){
				data.setVowel(list.item(i).getTextContent());
			}
			list = doc.getElementsByTagName("consonant");
			for(int i=0;i<list.getLength();i++){
				data.setConsonant(list.item(i).getTextContent());
			}
			list = doc.getElementsByTagName("casesensitive");
			for(int i=0;i<list.getLength();i++){
				data.setCasesensitive(list.item(i).getTextContent());
			}
			list = doc.getElementsByTagName("pattern");
			for(int i=0;i<list.getLength();i++){
				pat = new Pattern();
				Element ele = (Element) list.item(i);
				NodeList nlist = ele.getElementsByTagName("find");
				// item(0) takes the first find descendant in document order, so a find nested in
				// the rules counts too. A pattern with no find gives a null item, and the
				// resulting exception ends the whole load through the catch below.
				pat.setFind(nlist.item(0).getTextContent());
				nlist = ele.getElementsByTagName("replace");
				pat.setReplace(nlist.item(0).getTextContent());
				// The rules element must exist under every pattern for the same reason. Whitespace
				// text nodes count as children, so a rules block holding only whitespace passes
				// this check and simply yields no rule.
				nlist = ((Element)ele.getElementsByTagName("rules").item(0)).getChildNodes();
				if(nlist.getLength() > 0) {
					nlist = ((Element) ele.getElementsByTagName("rules").item(0)).getElementsByTagName("rule");
					for (int j = 0; j < nlist.getLength(); j ++) {
						Element rel = (Element) nlist.item(j);
						rul = new Rule();
						NodeList nl = rel.getElementsByTagName("replace");
						for(int k=0;k<nl.getLength();k++) {
							// Every replace element under the rule is passed to setReplace in
							// order.
							rul.setReplace(nl.item(k).getTextContent());
						}
						nl = ((Element) nlist.item(j)).getElementsByTagName("find");
						// The match loop runs once for each find element under the rule. With two
						// find and three match elements, six Match objects are added; with no find
						// element, the rule gets no matches at all.
						for(int k=0;k<nl.getLength();k++) {
							NodeList nol = ((Element) nlist.item(j)).getElementsByTagName("match");
							for(int l=0;l<nol.getLength();l++) {
								m = new Match();
								Element ele1 = (Element) nol.item(l);
								m.setScope(ele1.getAttribute("scope"));
								m.setType(ele1.getAttribute("type"));
								m.setValue(ele1.getTextContent());
								rul.addMatch(m);
							}
						}
						pat.addRule(rul);
					}
				}
				data.addPattern(pat);
			}
		} catch (Exception e) {
			// Callers receive the partly filled Data and get no signal that the load failed.
			e.printStackTrace();
		}
		return data;
	}


}
