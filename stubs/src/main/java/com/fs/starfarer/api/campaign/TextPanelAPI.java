// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface TextPanelAPI {
    void addPara(String text);

    void addPara(String text, Color color);

    /** Each %s in text is filled, in turn, from highlights. */
    void addPara(String text, Color highlightColor, String... highlights);

    void clear();
}
