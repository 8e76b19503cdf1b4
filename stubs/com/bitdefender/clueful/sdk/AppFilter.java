// Stand-in for the privacy advisor engine's app filter (one kind of clue) with its display texts.
package com.bitdefender.clueful.sdk;

public class AppFilter {
    public final int id;
    public final String title;
    public final String singularText;
    public final String pluralText;

    public AppFilter(int id, String title, String singularText, String pluralText) {
        this.id = id;
        this.title = title;
        this.singularText = singularText;
        this.pluralText = pluralText;
    }
}
