// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.loading.IndustrySpecAPI;

public interface Industry {
    String getId();

    SpecialItemData getSpecialItem();

    MarketAPI getMarket();

    IndustrySpecAPI getSpec();

    MutableCommodityQuantity getDemand(String commodityId);
}
