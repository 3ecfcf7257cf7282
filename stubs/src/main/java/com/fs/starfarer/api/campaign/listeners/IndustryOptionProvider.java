// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.List;

public interface IndustryOptionProvider {
    List<IndustryOptionData> getIndustryOptions(Industry ind);

    void createTooltip(IndustryOptionData opt, TooltipMakerAPI tooltip, float width);

    void optionSelected(IndustryOptionData opt, DialogCreatorUI ui);

    class IndustryOptionData {
        public final String text;
        public final Object id;
        public final Industry ind;
        public final IndustryOptionProvider provider;

        public IndustryOptionData(String text, Object id, Industry ind, IndustryOptionProvider provider) {
            this.text = text;
            this.id = id;
            this.ind = ind;
            this.provider = provider;
        }
    }
}
