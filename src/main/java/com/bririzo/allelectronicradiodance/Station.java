/*
 * Holds a station's name and stream URL, plus a mutable favorite mark that StationAdapter's star
 * writes and getFavorites reads.
 */
package com.bririzo.allelectronicradiodance;

/** One radio station of a tab's list; favorite is the mark that the row's star toggles. */
public class Station {

    public final String name;
    public final String url;
    public boolean favorite;

    public Station(String name, String url, boolean favorite) {
        this.name = name;
        this.url = url;
        this.favorite = favorite;
    }
}
