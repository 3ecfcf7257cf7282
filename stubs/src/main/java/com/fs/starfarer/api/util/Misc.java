// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import standin.Game;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Misc {
    public static Color getHighlightColor() { return Color.YELLOW; }

    public static Color getPositiveHighlightColor() { return Color.GREEN; }

    public static Color getNegativeHighlightColor() { return Color.RED; }

    public static List<MarketAPI> getPlayerMarkets(boolean includeHidden) {
        List<MarketAPI> out = new ArrayList<>();
        for (MarketAPI m : Game.sector.markets) if (m.isPlayerOwned()) out.add(m);
        return out;
    }
}
