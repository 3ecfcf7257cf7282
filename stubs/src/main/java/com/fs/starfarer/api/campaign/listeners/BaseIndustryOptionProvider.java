// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.econ.Industry;

public abstract class BaseIndustryOptionProvider implements IndustryOptionProvider {
    /** No industry, or one outside any market, can't take an option. */
    public boolean isUnsuitable(Industry ind, boolean allowUnderConstruction) {
        return ind == null || ind.getMarket() == null;
    }
}
