// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

public interface SectorAPI {
    ListenerManagerAPI getListenerManager();

    MutableCharacterStatsAPI getPlayerStats();

    CampaignFleetAPI getPlayerFleet();
}
