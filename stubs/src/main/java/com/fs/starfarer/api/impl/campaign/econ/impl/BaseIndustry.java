// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Pair;

public abstract class BaseIndustry implements Industry {
    protected MarketAPI market;

    public MarketAPI getMarket() { return market; }

    /** The commodity with the largest deficit (demand less available, not below 0) and that deficit. */
    public Pair<String, Integer> getMaxDeficit(String... commodityIds) {
        Pair<String, Integer> best = new Pair<>();
        best.two = 0;
        for (String id : commodityIds) {
            int deficit = Math.max(0, (int) getDemand(id).getQuantity().getModifiedValue()
                    - market.getCommodityData(id).getAvailable());
            if (deficit > best.two) {
                best.one = id;
                best.two = deficit;
            }
        }
        return best;
    }
}
