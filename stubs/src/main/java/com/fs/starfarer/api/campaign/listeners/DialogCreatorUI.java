// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface DialogCreatorUI {
    void showDialog(SectorEntityToken target, InteractionDialogPlugin plugin);
}
