// Stand-in for the privacy advisor engine's result for one installed app.
package com.bitdefender.clueful.sdk;

public class AnalyzedApp {

    public final String name;
    public final String packageName;
    /** 1 querying, 2 analysed, 4 installed since the previous analysis. */
    public int state;
    /** Highest score first; empty when the app asks for nothing the engine rates. */
    public Clue[] clues;

    public AnalyzedApp(String name, String packageName, int state, Clue[] clues) {
        this.name = name;
        this.packageName = packageName;
        this.state = state;
        this.clues = clues;
    }
}
