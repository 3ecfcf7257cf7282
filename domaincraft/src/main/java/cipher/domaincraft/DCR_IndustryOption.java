/*
 * Adds one entry to the industry menu of player-owned colonies, on industries that DCR_Rules
 * accepts as hosts. Its tooltip summarises the crafting status, and choosing it passes the market
 * and dialog creator to DCR_TascBridge.openCraftingMenu. Every options request first calls
 * DCR_TascBridge.detachTascIndustryMenu, so that call runs even when no entry is returned.
 */
package cipher.domaincraft;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.listeners.BaseIndustryOptionProvider;
import com.fs.starfarer.api.campaign.listeners.DialogCreatorUI;
import com.fs.starfarer.api.campaign.listeners.IndustryOptionProvider;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.List;

/** 在殖民地的工业菜单里挂上"地貌改造"入口。 */
public class DCR_IndustryOption extends BaseIndustryOptionProvider {

    public static final String OPTION_ID = "dcr_open_crafting";

    public static boolean shouldShowOn(Industry ind) {
        // A null industry or market, or a colony not owned by the player, is rejected before the
        // host rule is asked.
        if (ind == null || ind.getMarket() == null) return false;
        if (!ind.getMarket().isPlayerOwned()) return false;
        return DCR_Rules.isHostIndustry(ind);
    }

    @Override
    public List<IndustryOptionProvider.IndustryOptionData> getIndustryOptions(Industry ind) {
        DCR_TascBridge.detachTascIndustryMenu();
        if (isUnsuitable(ind, false) || !shouldShowOn(ind)) {
            // An empty list, not null, means no entry for this industry.
            return new ArrayList<>();
        }
        List<IndustryOptionProvider.IndustryOptionData> opts = new ArrayList<>();
        opts.add(new IndustryOptionProvider.IndustryOptionData("打开地貌改造菜单", OPTION_ID, ind, this));
        return opts;
    }

    @Override
    public void createTooltip(IndustryOptionProvider.IndustryOptionData opt, TooltipMakerAPI tooltip, float width) {
        tooltip.addPara("打开地貌改造菜单，只做人的领制品制造。不含星球类型、大气或资源改造。",
                0f);
        // A fresh Status is built each time the tooltip is drawn.
        DCR_Craft.Status s = DCR_Craft.inspect(opt.ind.getMarket());
        tooltip.addPara("规模 %s / %s。零件 %s。故事点 %s。%s",
                10f, Misc.getHighlightColor(),
                String.valueOf(opt.ind.getMarket().getSize()),
                String.valueOf(DCR_Settings.minMarketSize()),
                String.valueOf(s.artifactsAvailable),
                String.valueOf(s.storyPoints),
                s.nanoforgeOk ? "轨道工业已安装纳米锻炉。" : "还没在轨道工业上安装完好纳米锻炉。");
    }

    @Override
    public void optionSelected(IndustryOptionProvider.IndustryOptionData opt, DialogCreatorUI ui) {
        DCR_TascBridge.openCraftingMenu(opt.ind.getMarket(), ui);
    }
}
