package com.galvimex.andcanal.bo;

/**
 * A rating the user gave, read back from the cache: the note and whether it was sent.
 */
public class Note {

    public int ma_note;
    public boolean ma_note_validated;

    public Note(int note, boolean validated) {
        ma_note = note;
        ma_note_validated = validated;
    }
}
