/*
 * Holds one word's score, name, time range, mdd label and syllables as plain fields with getters
 * and setters.
 */
package com.lanmenia.library.bean;

import java.util.List;

/**
 * Parallel to Word with primitive start and end, which read 0 when unset, and no display
 * helpers. MddObject uses this class.
 */
public class Words {
    private String score;
    private String name;
    /**
     * Because start and end are int, a word whose real start is 0 cannot be told apart from one
     * that was never given a start.
     */
    private int start;
    private int end;
    private String mdd;
    /**
     * The elements are full Syllable objects, so their colouring methods stay reachable through
     * getSyllables even though Words has no display methods of its own.
     */
    private List<Syllable> syllables;
    public void setScore(String score) {
        this.score = score;
    }
    public String getScore() {
        return score;
    }

    public void setStart(int start) {
        this.start = start;
    }
    public int getStart() {
        return start;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setEnd(int end) {
        this.end = end;
    }
    public int getEnd() {
        return end;
    }

    public void setMdd(String mdd) {
        this.mdd = mdd;
    }
    public String getMdd() {
        return mdd;
    }

    public void setSyllables(List<Syllable> syllables) {
        this.syllables = syllables;
    }
    public List<Syllable> getSyllables() {
        return syllables;
    }
}
