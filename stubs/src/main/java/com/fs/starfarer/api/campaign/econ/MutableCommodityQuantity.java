// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

public class MutableCommodityQuantity {
    private final MutableStat quantity;

    public MutableCommodityQuantity(float quantity) {
        this.quantity = new MutableStat(quantity);
    }

    public MutableStat getQuantity() { return quantity; }
}
