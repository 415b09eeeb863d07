package com.galvimex.andcanal.phone;

/**
 * Phone notes screen: the small-tablet one, with its layout.
 */
public class NotesActivity extends com.galvimex.andcanal.smalltablets.NotesActivity {
}
