/*
 * Supplies the table that turns lowercase phone codes into IPA symbols for display;
 * Phone.clearPhone and Syllable.clearSyllable each call getPhonetic and look codes up by exact
 * key.
 */
package com.lanmenia.library.bean;

import java.util.HashMap;

/**
 * 读音映射常量
 */
public class Constant {
    /**
     * Builds and returns a new HashMap of 44 entries on every call, so a caller can change its
     * copy without affecting other callers. A lookup needs an exact, trimmed, lowercase key: "th"
     * gives "θ", while "TH" or "th " finds nothing.
     */
    public static HashMap<String, String> getPhonetic() {
        HashMap<String, String> phonetic = new HashMap<>();
        phonetic.put("ix", "ɪ");
        phonetic.put("ih", "ɪ");
        phonetic.put("ip", "i");
        phonetic.put("iy", "iː");
        phonetic.put("eh", "e");
        phonetic.put("er", "ɜː");
        phonetic.put("ax", "ə");
        phonetic.put("ax r", "ə");
        phonetic.put("ae", "æ");
        phonetic.put("aa", "ɑ:");
        phonetic.put("ah", "ʌ");
        phonetic.put("ao", "ɔ");
        phonetic.put("oo", "ɔː");
        phonetic.put("uh", "ʊ");
        phonetic.put("uw", "uː");
        phonetic.put("ow", "əʊ");
        phonetic.put("ey", "eɪ");
        phonetic.put("ay", "aɪ");
        phonetic.put("aw", "aʊ");
        phonetic.put("oy", "ɔɪ");
        // Entries like this one map a consonant to itself. That gives the same output as a missed
        // lookup, because both callers keep an unmatched input unchanged.
        phonetic.put("p", "p");
        phonetic.put("b", "b");
        phonetic.put("d", "d");
        phonetic.put("t", "t");
        phonetic.put("k", "k");
        phonetic.put("g", "g");
        phonetic.put("f", "f");
        phonetic.put("v", "v");
        phonetic.put("s", "s");
        phonetic.put("z", "z");
        phonetic.put("th", "θ");
        phonetic.put("dh", "ð");
        phonetic.put("sh", "ʃ");
        phonetic.put("zh", "ʒ");
        phonetic.put("ch", "tʃ");
        phonetic.put("jh", "dʒ");
        phonetic.put("hh", "h");
        phonetic.put("m", "m");
        phonetic.put("n", "n");
        phonetic.put("ng", "ŋ");
        phonetic.put("l", "l");
        phonetic.put("r", "r");
        phonetic.put("y", "j");
        phonetic.put("w", "w");
        return phonetic;
    }
}
