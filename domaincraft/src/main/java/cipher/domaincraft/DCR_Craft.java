/*
 * Decides whether a player colony can craft an item, and carries out the crafting. inspect builds
 * a Status snapshot from four sources: market size, the item installed in the orbitalworks
 * industry, the artifact commodity summed over colony storage and the player fleet, and story
 * points. canCraft and missingReason then compare that snapshot with a recipe. craft inspects
 * again before touching any cargo. It removes artifacts from storage first, spends story points,
 * then adds one item to storage, or to the fleet cargo when the colony has no storage.
 */
package cipher.domaincraft;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

/** 人之领制品制造：规则判定与库存读取。 */
public class DCR_Craft {

    /** 当前殖民地的制造条件。 */
    public static class Status {
        /**
         * artifactsOk is judged only against the easy cost, so it can be true while a costlier
         * recipe is still out of reach.
         */
        public boolean sizeOk, nanoforgeOk, artifactsOk, storyOk;
        public int artifactsAvailable;
        public int storyPoints;
        /**
         * Default label, kept unless inspect finds a spec name for whatever item is installed.
         */
        public String nanoforgeName = "完好的纳米锻炉";

        public boolean canCraft(DCR_Recipes.Recipe r) {
            // artifactsOk is not used here. The recipe's own cost is compared directly, so 7
            // available passes a recipe costing 5 but not one costing 10.
            return sizeOk && nanoforgeOk && storyOk && artifactsAvailable >= r.artifactCost();
        }
        public boolean readyForAny() {
            // Same test as canCraft, but against the easy cost instead of a given recipe's cost.
            return sizeOk && nanoforgeOk && storyOk && artifactsAvailable >= DCR_Settings.artifactCostEasy();
        }
    }

    public static Status inspect(MarketAPI market) {
        Status s = new Status();
        s.sizeOk = market != null && market.getSize() >= DCR_Settings.minMarketSize();
        s.nanoforgeOk = hasPristineNanoforge(market);
        // The name comes from any installed item, even one that fails the nanoforge rule, so
        // nanoforgeName alone does not prove nanoforgeOk.
        Industry ow = market == null ? null : market.getIndustry("orbitalworks");
        if (ow != null && ow.getSpecialItem() != null) {
            SpecialItemSpecAPI spec = Global.getSettings().getSpecialItemSpec(ow.getSpecialItem().getId());
            if (spec != null) s.nanoforgeName = spec.getName();
        }
        s.artifactsAvailable = countArtifacts(market);
        s.artifactsOk = s.artifactsAvailable >= DCR_Settings.artifactCostEasy();
        // If the player stats can't be read, the snapshot records zero points and a failed story
        // check instead of throwing.
        try {
            s.storyPoints = Global.getSector().getPlayerStats().getStoryPoints();
            s.storyOk = s.storyPoints >= DCR_Settings.storyPointCost();
        } catch (Throwable t) {
            s.storyPoints = 0;
            s.storyOk = false;
        }
        return s;
    }

    /** 轨道工业已安装完好纳米锻炉。 */
    public static boolean hasPristineNanoforge(MarketAPI market) {
        if (market == null) return false;
        Industry ow = market.getIndustry("orbitalworks");
        if (ow == null || ow.getSpecialItem() == null) return false;
        String id = ow.getSpecialItem().getId();
        boolean hasNanoforgeTag = false;
        SpecialItemSpecAPI spec = Global.getSettings().getSpecialItemSpec(id);
        // An item whose spec is missing is passed on with the tag flag false. The final decision
        // rests with DCR_Rules.
        if (spec != null) hasNanoforgeTag = spec.hasTag("nanoforge");
        return DCR_Rules.nanoforgeAllowsCrafting(id, hasNanoforgeTag);
    }

    /** 殖民地仓库 + 玩家舰队货舱中的人之领零件总数。 */
    public static int countArtifacts(MarketAPI market) {
        // Cargo quantities are floats. They are summed as floats, and the cast at the end drops
        // any fraction, so 3.7 counts as 3.
        float total = 0;
        CargoAPI store = storageCargo(market);
        if (store != null) total += store.getCommodityQuantity(DCR_Settings.COMMODITY_ID);
        if (Global.getSector().getPlayerFleet() != null)
            total += Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity(DCR_Settings.COMMODITY_ID);
        return (int) total;
    }

    /** 殖民地仓库货舱（若该殖民地还没建仓库，返回 null）。 */
    public static CargoAPI storageCargo(MarketAPI market) {
        // A null return is the only signal for "no storage". Callers such as craft route to the
        // fleet on null.
        if (market == null || !market.hasSubmarket(DCR_Settings.STORAGE_ID)) return null;
        SubmarketAPI sub = market.getSubmarket(DCR_Settings.STORAGE_ID);
        return sub == null ? null : sub.getCargo();
    }

    /**
     * 执行制造：扣库存、发东西。返回结果文本。
     * 复核所有前提，避免界面状态过期时误扣材料。
     */
    public static String craft(MarketAPI market, DCR_Recipes.Recipe recipe) {
        if (recipe == null) return "未知配方。";
        Status s = inspect(market);
        if (!s.canCraft(recipe)) return "条件不足，无法制造 " + recipe.name + "。";
        // Artifacts are taken before story points are spent. If removal fails it has already
        // rolled itself back, so neither artifacts nor points are lost.
        if (!removeArtifacts(market, recipe.artifactCost()))
            return "人之领标准零件不足。";
        int cost = DCR_Settings.storyPointCost();
        // A cost of zero or less skips the spend call entirely.
        if (cost > 0) {
            Global.getSector().getPlayerStats().spendStoryPoints(
                    cost, true, null, true,
                    "制造人之领制品：" + recipe.name);
        }
        CargoAPI to = storageCargo(market);
        if (to == null) {
            // 该殖民地没仓库：发到玩家舰队货舱
            Global.getSector().getPlayerFleet().getCargo().addSpecial(
                    new SpecialItemData(recipe.itemId, null), 1f);
            return "已制造 " + recipe.name + "，送入舰队货舱（该殖民地没有仓库）。";
        }
        to.addSpecial(new SpecialItemData(recipe.itemId, null), 1f);
        return "已制造 " + recipe.name + "，放入 " + market.getName() + " 的仓库。";
    }

    /** 按 仓库→舰队 顺序扣零件。不足时完整回滚，绝不消耗任何部分。 */
    private static boolean removeArtifacts(MarketAPI market, int amt) {
        // Counts from each source are tracked so a shortfall puts back exactly what was taken.
        // Example: cost 10, storage 4, fleet 3. It takes 4 and then 3, leaving 3 remaining, then
        // re-adds 4 to storage and 3 to the fleet.
        int remaining = amt;
        int fromStore = 0;
        int fromFleet = 0;
        CargoAPI store = storageCargo(market);
        if (store != null) {
            // Quantities are truncated to whole units before the comparison.
            int have = (int) store.getCommodityQuantity(DCR_Settings.COMMODITY_ID);
            int use = Math.min(have, remaining);
            if (use > 0) {
                store.removeCommodity(DCR_Settings.COMMODITY_ID, use);
                remaining -= use;
                fromStore = use;
            }
        }
        CargoAPI fleetCargo = null;
        // The fleet is touched only when storage did not cover the whole amount.
        if (remaining > 0 && Global.getSector().getPlayerFleet() != null) {
            fleetCargo = Global.getSector().getPlayerFleet().getCargo();
            int have = (int) fleetCargo.getCommodityQuantity(DCR_Settings.COMMODITY_ID);
            int use = Math.min(have, remaining);
            if (use > 0) {
                fleetCargo.removeCommodity(DCR_Settings.COMMODITY_ID, use);
                remaining -= use;
                fromFleet = use;
            }
        }
        if (remaining > 0) {
            if (fromStore > 0 && store != null) store.addCommodity(DCR_Settings.COMMODITY_ID, fromStore);
            if (fromFleet > 0 && fleetCargo != null) fleetCargo.addCommodity(DCR_Settings.COMMODITY_ID, fromFleet);
            return false;
        }
        return true;
    }

    /** 给"条件不足"的 tooltip 用的具体原因文本。 */
    public static String missingReason(Status s, DCR_Recipes.Recipe r) {
        // Only the first unmet condition is reported. A colony that is both too small and short on
        // artifacts gets the size message alone.
        if (!s.sizeOk) return "殖民地规模不足。";
        if (!s.nanoforgeOk) return "需要轨道工业并安装完好纳米锻炉。";
        if (s.storyPoints < DCR_Settings.storyPointCost()) return "故事点不足。";
        if (s.artifactsAvailable < r.artifactCost())
            return "人之领标准零件不足，需要 " + r.artifactCost() + "。";
        // Fallback text for when none of the checks above match.
        return "条件不足。";
    }

    /** 状态行文本。 */
    public static String statusLine(MarketAPI market) {
        // With no market this returns a fixed placeholder and never calls inspect.
        if (market == null) return "无殖民地";
        Status s = inspect(market);
        StringBuilder sb = new StringBuilder();
        sb.append("规模 ").append(market.getSize()).append("/").append(DCR_Settings.minMarketSize());
        sb.append("  ·  零件 ").append(s.artifactsAvailable);
        sb.append("（简单 ").append(DCR_Settings.artifactCostEasy())
          .append(" / 常规 ").append(DCR_Settings.artifactCostMedium())
          .append(" / 复杂 ").append(DCR_Settings.artifactCostHard()).append("）");
        sb.append("  ·  故事点 ").append(s.storyPoints).append("/")
          .append(DCR_Settings.storyPointCost());
        sb.append("  ·  ");
        sb.append(s.nanoforgeOk ? s.nanoforgeName : "未安装完好纳米锻炉");
        return sb.toString();
    }
}
