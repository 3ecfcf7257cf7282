// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import org.apache.log4j.Logger;
import standin.Game;

public class Global {
    public static boolean CODEX_TOOLTIP_MODE = false;

    /** Null until the host has loaded a game. */
    public static SectorAPI getSector() { return Game.sector; }

    public static SettingsAPI getSettings() { return Game.settings; }

    public static Logger getLogger(Class<?> forClass) { return Logger.getLogger(forClass); }
}
