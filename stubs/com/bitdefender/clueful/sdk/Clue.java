// Stand-in for the privacy advisor engine's finding: one thing an app can do, with its risk score.
package com.bitdefender.clueful.sdk;

public class Clue {
    /** Risk from 0 (none) to 10000 (highest). */
    public final int score;
    public final String description;
    /** The AppFilter id (one bit) this clue belongs to. */
    public final int filterMask;

    public Clue(int score, String description, int filterMask) {
        this.score = score;
        this.description = description;
        this.filterMask = filterMask;
    }
}
