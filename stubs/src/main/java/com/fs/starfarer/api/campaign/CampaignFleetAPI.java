// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign;

public interface CampaignFleetAPI {
    CargoAPI getCargo();
}
