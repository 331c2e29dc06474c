/*
 * The fields are final, and the array is stored as passed, not copied. AudioRead gives each data
 * patch a trimmed copy whose length equals the array's. The end patch carries an empty array, the
 * total offset and length -1.
 */
package com.lanmenia.library;

/**
 * One piece of a recording as it is uploaded: its bytes, where they start in the recording, its
 * number, and its length; the length -1 marks the end of the recording.
 */
public class BinaryPatch {
    private final byte[] patch;
    private final int offset;
    private final int index;
    private final int length;

    public BinaryPatch(byte[] patch, int offset, int index, int length) {
        this.patch = patch;
        this.offset = offset;
        this.index = index;
        this.length = length;
    }

    public byte[] getPatch() {
        return patch;
    }

    public int getOffset() {
        return offset;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }
}
