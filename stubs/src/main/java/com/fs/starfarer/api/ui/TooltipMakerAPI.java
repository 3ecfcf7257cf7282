// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface TooltipMakerAPI {
    void addPara(String text, float pad);

    /** Each %s in text is filled, in turn, from highlights. */
    void addPara(String text, float pad, Color highlightColor, String... highlights);
}
