/*
 * Immutable trio of a match id and two scores, all set once by the constructor.
 */
package com.galvimex.andcanalpronos.bo;

public class MatchJsonObject {

    public final long id_match;

    public final int score_1;

    public final int score_2;

    public MatchJsonObject(long id_match, int score_1, int score_2) {
        this.id_match = id_match;
        this.score_1 = score_1;
        this.score_2 = score_2;
    }
}
