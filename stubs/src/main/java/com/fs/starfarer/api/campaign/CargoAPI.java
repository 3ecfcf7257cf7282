// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign;

public interface CargoAPI {
    float getCommodityQuantity(String commodityId);

    void removeCommodity(String commodityId, float quantity);

    void addCommodity(String commodityId, float quantity);

    void addSpecial(SpecialItemData data, float quantity);
}
