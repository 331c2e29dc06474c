/*
 * Builds a lookup table from lowercase phone codes to IPA symbols. Phone and Syllable use it to
 * turn phone codes from a result into displayable symbols.
 */
package com.galvanor.launcher.voice;

import java.util.HashMap;

public class Constant {

    /**
     * Returns a fresh HashMap of 44 entries on every call, so callers may change it freely.
     * Phone.clearPhone and Syllable.clearSyllable rebuild it on each of their calls.
     */
    public static HashMap<String, String> getPhonetic() {
        HashMap<String, String> phonetics = new HashMap<>();
        // Several codes share one symbol: "ix" and "ih" both give ɪ, and "ax" and "ax r" both give
        // ə.
        phonetics.put("ix", "ɪ");
        phonetics.put("ih", "ɪ");
        phonetics.put("ip", "i");
        phonetics.put("iy", "iː");
        phonetics.put("eh", "e");
        phonetics.put("er", "ɜː");
        phonetics.put("ax", "ə");
        // This key holds a space, so Syllable, which splits on whitespace, looks up "ax" and "r"
        // separately and gets "ər". Phone only trims, so it can match this key whole.
        phonetics.put("ax r", "ə");
        phonetics.put("ae", "æ");
        phonetics.put("aa", "ɑ:");
        phonetics.put("ah", "ʌ");
        phonetics.put("ao", "ɔ");
        phonetics.put("oo", "ɔː");
        phonetics.put("uh", "ʊ");
        phonetics.put("uw", "uː");
        phonetics.put("ow", "əʊ");
        phonetics.put("ey", "eɪ");
        phonetics.put("ay", "aɪ");
        phonetics.put("aw", "aʊ");
        phonetics.put("oy", "ɔɪ");
        phonetics.put("p", "p");
        phonetics.put("b", "b");
        phonetics.put("d", "d");
        phonetics.put("t", "t");
        phonetics.put("k", "k");
        phonetics.put("g", "g");
        phonetics.put("f", "f");
        phonetics.put("v", "v");
        phonetics.put("s", "s");
        phonetics.put("z", "z");
        phonetics.put("th", "θ");
        phonetics.put("dh", "ð");
        phonetics.put("sh", "ʃ");
        phonetics.put("zh", "ʒ");
        phonetics.put("ch", "tʃ");
        phonetics.put("jh", "dʒ");
        phonetics.put("hh", "h");
        phonetics.put("m", "m");
        phonetics.put("n", "n");
        phonetics.put("ng", "ŋ");
        phonetics.put("l", "l");
        phonetics.put("r", "r");
        phonetics.put("y", "j");
        phonetics.put("w", "w");
        return phonetics;
    }
}
