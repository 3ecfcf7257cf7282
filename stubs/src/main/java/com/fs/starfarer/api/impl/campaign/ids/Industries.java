// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.impl.campaign.ids;

public class Industries {
    public static final String POPULATION = "population";
    public static final String ORBITALWORKS = "orbitalworks";
    public static final String HEAVYINDUSTRY = "heavyindustry";
}
