// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign;

public interface OptionPanelAPI {
    void clearOptions();

    void addOption(String text, Object data);

    void setEnabled(Object data, boolean enabled);

    void setTooltip(Object data, String tooltip);
}
