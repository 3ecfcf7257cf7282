// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.util;

public class Pair<A, B> {
    public A one;
    public B two;

    public Pair() {}
}
