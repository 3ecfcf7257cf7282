// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;

public interface SettingsAPI {
    ModManagerAPI getModManager();

    /** Throws for a key that no loaded settings.json holds. */
    int getInt(String key);

    /** Null for an unknown id. */
    SpecialItemSpecAPI getSpecialItemSpec(String id);

    /** Null for an unknown id. */
    CommoditySpecAPI getCommoditySpec(String id);
}
