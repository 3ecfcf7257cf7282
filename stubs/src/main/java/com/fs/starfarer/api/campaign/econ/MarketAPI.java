// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.List;

public interface MarketAPI {
    int getSize();

    String getName();

    Industry getIndustry(String id);

    List<Industry> getIndustries();

    boolean hasSubmarket(String id);

    SubmarketAPI getSubmarket(String id);

    SectorEntityToken getPrimaryEntity();

    boolean isPlayerOwned();

    CommodityOnMarketAPI getCommodityData(String commodityId);
}
