/*
 * Interaction dialog that shows one colony's crafting conditions and lets the player make an item.
 * The main page lists every recipe as an option keyed by its optionId, disabled with a reason
 * tooltip when it can't be made. Picking a recipe opens a confirm page whose option id is that
 * optionId prefixed with confirm:. Confirming calls DCR_Craft.craft, prints its result, and
 * redraws the main page below that text. pending is set when the confirm page opens and cleared on
 * back or after confirming.
 */
package cipher.domaincraft;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Map;

/** 殖民地框里的制造台弹窗：显示适配情况、列出配方、点按钮制造。 */
public class DCR_DialogPlugin implements InteractionDialogPlugin {

    private static final Color GOOD = Misc.getPositiveHighlightColor();
    private static final Color BAD = Misc.getNegativeHighlightColor();
    private static final Color HL = Misc.getHighlightColor();

    private final MarketAPI market;
    private InteractionDialogAPI dialog;
    private DCR_Recipes.Recipe pending;

    public DCR_DialogPlugin(MarketAPI market) {
        this.market = market;
    }

    @Override
    public void init(InteractionDialogAPI d) {
        this.dialog = d;
        if (market.getPrimaryEntity() != null) {
            d.getVisualPanel().showPlanetInfo(market.getPrimaryEntity());
        }
        showMain(true);
    }

    @Override
    public void optionSelected(String text, Object opt) {
        // Options are matched by their string form.
        if (opt == null) return;
        String id = String.valueOf(opt);

        // The fixed ids and the confirm: prefix are tested first. Anything else is looked up as a
        // recipe optionId, and ids that match no recipe are ignored.
        if ("leave".equals(id)) {
            dialog.dismiss();
            return;
        }
        if ("back".equals(id)) {
            pending = null;
            showMain(true);
            return;
        }
        if (id.startsWith("confirm:")) {
            DCR_Recipes.Recipe r = DCR_Recipes.byOptionId(id.substring("confirm:".length()));
            TextPanelAPI t = dialog.getTextPanel();
            if (r == null) {
                t.addPara("未知配方。");
                pending = null;
                // Passing false keeps the message just added visible above the redrawn page.
                showMain(false);
                return;
            }
            // craft re-inspects the colony itself, so it does not rely on the enabled state shown
            // on the page.
            t.addPara(DCR_Craft.craft(market, r));
            pending = null;
            showMain(false);
            return;
        }
        // 主菜单按钮被选中 → 切到确认页
        DCR_Recipes.Recipe r = DCR_Recipes.byOptionId(id);
        if (r != null) {
            pending = r;
            showConfirm(r);
        }
    }

    // ------- 页面 -------

    private void showMain(boolean replaceText) {
        TextPanelAPI t = dialog.getTextPanel();
        OptionPanelAPI o = dialog.getOptionPanel();
        // Options are cleared on every redraw so the recipe list never stacks duplicates.
        o.clearOptions();
        if (replaceText) t.clear();

        // A single inspect feeds every check line and every recipe's enabled state, so they agree
        // with each other.
        DCR_Craft.Status s = DCR_Craft.inspect(market);
        t.addPara("地貌改造菜单 —— " + market.getName());
        t.addPara("本菜单只保留人之领制品制造，不含星球类型、大气或资源改造。");
        t.addPara("规则与旧版地貌改造 9.x 相同：殖民地规模至少 %s，轨道工业安装完好纳米锻炉，消耗人之领标准零件和故事点。成品进入殖民地仓库。",
                HL, String.valueOf(DCR_Settings.minMarketSize()));

        addCheck(t, "规模 " + market.getSize() + " / " + DCR_Settings.minMarketSize(), s.sizeOk);
        addCheck(t, "轨道工业已安装 " + s.nanoforgeName, s.nanoforgeOk);
        addCheck(t, "人之领标准零件 " + s.artifactsAvailable
                        + "（仓库 + 舰队；简单 " + DCR_Settings.artifactCostEasy()
                        + " / 常规 " + DCR_Settings.artifactCostMedium()
                        + " / 复杂 " + DCR_Settings.artifactCostHard() + "）",
                s.artifactsOk);
        addCheck(t, "故事点 " + s.storyPoints + " / " + DCR_Settings.storyPointCost(), s.storyOk);

        if (!s.nanoforgeOk) {
            t.addPara("第一台完好纳米锻炉必须靠探索、打捞或突袭拿到。装上轨道工业之后，才能在这里复制。", BAD);
        }

        for (DCR_Recipes.Recipe r : DCR_Recipes.all()) {
            boolean ok = s.canCraft(r);
            o.addOption("制造  " + r.name + "  （零件 " + r.artifactCost() + "）", r.optionId);
            // Disabled recipes still appear, and the tooltip explains the first unmet condition
            // from missingReason.
            o.setEnabled(r.optionId, ok);
            if (!ok) o.setTooltip(r.optionId, DCR_Craft.missingReason(s, r));
        }
        o.addOption("离开", "leave");
    }

    private void showConfirm(DCR_Recipes.Recipe r) {
        TextPanelAPI t = dialog.getTextPanel();
        OptionPanelAPI o = dialog.getOptionPanel();
        o.clearOptions();
        // The confirm page always replaces the text, unlike showMain(false) after crafting.
        t.clear();
        t.addPara("确认制造 %s？", HL, r.name);
        t.addPara("将消耗 %s 人之领标准零件和 %s 故事点。成品放入 %s 仓库。",
                HL,
                String.valueOf(r.artifactCost()),
                String.valueOf(DCR_Settings.storyPointCost()),
                market.getName());
        o.addOption("开始制造", "confirm:" + r.optionId);
        o.addOption("返回", "back");
        o.addOption("离开", "leave");
    }

    private static void addCheck(TextPanelAPI t, String label, boolean ok) {
        // Met conditions are drawn in the positive highlight colour and unmet ones in the negative
        // colour.
        t.addPara((ok ? "通过  " : "未满足  ") + label, ok ? GOOD : BAD);
    }

    /**
     * No-op callbacks: the dialog needs no per-frame update, battle handling, context or memory
     * map.
     */
    @Override public void optionMousedOver(String text, Object opt) {}
    @Override public void advance(float amount) {}
    @Override public void backFromEngagement(EngagementResultAPI r) {}
    @Override public Object getContext() { return null; }
    @Override public Map<String, MemoryAPI> getMemoryMap() { return null; }
}
