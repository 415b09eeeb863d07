/*
 * Maps a position index to its translated round label string.
 */
package com.galvimex.andcanalpronos.abstracts;

public interface RoundTranslationInterface {
	public String getTranslation(int position);
}
