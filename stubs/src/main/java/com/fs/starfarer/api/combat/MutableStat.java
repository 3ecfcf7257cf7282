// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.combat;

public class MutableStat {
    private final float base;

    public MutableStat(float base) {
        this.base = base;
    }

    public float getModifiedValue() { return base; }
}
