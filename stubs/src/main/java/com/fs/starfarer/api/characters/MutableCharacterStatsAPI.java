// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.TextPanelAPI;

public interface MutableCharacterStatsAPI {
    int getStoryPoints();

    void spendStoryPoints(int points, boolean flag, TextPanelAPI textPanel, boolean report, String reason);
}
