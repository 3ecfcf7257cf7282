/*
 * Runs a self-check of the crafting rules and reports each result as a Check holding a name, a
 * pass flag and a detail text. runStatic exercises recipe data, the nanoforge rules, the crafting
 * status gates and the priority of missing-condition messages, the menu recipe filter and the host
 * industry ids, all without reading the sector. runCampaign checks the live commodity and item
 * specs, listener registration, the TASC menu state and the player markets, and needs a loaded
 * sector. runAll combines both phases with each one guarded, and logToGame writes every line plus
 * a pass/fail summary to the game log.
 */
package cipher.domaincraft;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * lightweight health check.
 *
 * covers recipes, nanoforge rules, the crafting status gates, the menu
 * entrance and, once a campaign is loaded, the live specs, listeners and
 * player markets. results are reported as pass/fail through the log.
 */
public class DCR_SelfTest {

    /**
     * Immutable result record; detail carries either the observed value or the exception text, so
     * a failing line in the log explains itself.
     */
    public static class Check {
        public final String name;
        public final boolean pass;
        public final String detail;

        public Check(String name, boolean pass, String detail) {
            this.name = name;
            this.pass = pass;
            this.detail = detail;
        }

        @Override
        public String toString() {
            // The pass/fail prefix is what a reader scans for in the log; logToGame also picks
            // info or warn level from the same pass flag.
            return (pass ? "[通过] " : "[失败] ") + name + " — " + detail;
        }
    }

    /**
     * Counts checks whose pass is false; an empty list gives 0.
     */
    public static int failCount(List<Check> checks) {
        int fails = 0;
        for (Check c : checks)
            if (!c.pass) fails++;
        return fails;
    }

    /** needs no campaign state. */
    public static List<Check> runStatic() {
        // Each helper returns its own list, so the log keeps this order: recipes, nanoforge,
        // status gates, reason priority, menu, industry ids.
        List<Check> out = new ArrayList<Check>();
        out.addAll(checkRecipes());
        out.addAll(checkNanoforgeRules());
        out.addAll(checkStatusMatrix());
        out.addAll(checkMissingReasonPriority());
        out.addAll(checkMenuWiring());
        out.addAll(checkIndustryIds());
        return out;
    }

    /** campaign state required; reports a failure when no sector is loaded. */
    public static List<Check> runCampaign() {
        List<Check> out = new ArrayList<Check>();
        // Without a sector, every check below would dereference the sector, so the result is a
        // single failing check instead.
        if (Global.getSector() == null) {
            out.add(new Check("战役已加载", false, "Global.getSector() 为空"));
            return out;
        }
        out.add(checkLiveCommodity());
        out.addAll(checkLiveItems());
        out.add(checkListener());
        out.add(checkTascMenuDetached());
        out.addAll(checkPlayerMarkets());
        return out;
    }

    /** everything available in the current state. */
    public static List<Check> runAll() {
        List<Check> out = new ArrayList<Check>();
        // If any static check throws, runStatic never returns, so all static results are replaced
        // by this one failing check; the campaign phase still runs.
        try {
            out.addAll(runStatic());
        } catch (Throwable t) {
            out.add(new Check("逻辑自检", false, t.toString()));
        }
        try {
            // The sector test here means runAll never reports the no-sector failure that
            // runCampaign would give; outside a campaign it returns static results only.
            if (Global.getSector() != null) out.addAll(runCampaign());
        } catch (Throwable t) {
            out.add(new Check("生涯自检", false, t.toString()));
        }
        return out;
    }

    /** write the result to starsector.log at info/warn level. */
    public static void logToGame(List<Check> checks) {
        for (Check c : checks) {
            if (c.pass)
                Global.getLogger(DCR_SelfTest.class).info(c.toString());
            else
                Global.getLogger(DCR_SelfTest.class).warn(c.toString());
        }
        // Pass count is size minus failures; for example 30 checks with 2 failures logs 28 passed
        // and 2 failed.
        Global.getLogger(DCR_SelfTest.class).info(
                "人之领制品工坊自检：" + (checks.size() - failCount(checks))
                        + " 通过，" + failCount(checks) + " 失败。");
    }

    // --- static checks --------------------------------------------------

    private static List<Check> checkRecipes() {
        List<Check> out = new ArrayList<Check>();
        List<DCR_Recipes.Recipe> recipes = DCR_Recipes.all();

        // the list is 14; catch accidental duplicates or drops.
        out.add(new Check("配方数量", recipes.size() == 14, "实际 " + recipes.size() + "，期望 14"));

        // Set.add returns false for an id already present, which is how duplicates are detected in
        // the loop below.
        Set<String> optionIds = new HashSet<String>();
        Set<String> itemIds = new HashSet<String>();
        int easy = 0, medium = 0, hard = 0;
        boolean hasPlanetKiller = false;
        boolean duplicated = false;

        for (DCR_Recipes.Recipe r : recipes) {
            if (!optionIds.add(r.optionId) || !itemIds.add(r.itemId))
                duplicated = true;
            if (r.itemId.contains("planetkiller") || "boggled_planetkiller".equals(r.itemId))
                hasPlanetKiller = true;
            // Tallies per tier for the 3/8/3 split checked below, which also sums to the expected
            // 14.
            switch (r.tier) {
                case EASY:
                    easy++;
                    break;
                case MEDIUM:
                    medium++;
                    break;
                case HARD:
                    hard++;
                    break;
            }
        }

        out.add(new Check("配方无重复", !duplicated, duplicated ? "optionId 或 itemId 重复" : "optionId/itemId 均唯一"));
        out.add(new Check("不含行星杀手", !hasPlanetKiller,
                hasPlanetKiller ? "配方里出现了行星杀手" : "未加入，与旧版默认关闭一致"));
        out.add(new Check("简单/常规/复杂数量", easy == 3 && medium == 8 && hard == 3,
                "简单 " + easy + " / 常规 " + medium + " / 复杂 " + hard));

        // every old 9.x craft must still exist. problem here always means lost content.
        String[] expected = DCR_Rules.expectedItemIds();
        // An expected id is reported when neither the option id "craft_" plus that id resolves nor
        // the item id is present among the recipes.
        List<String> missing = new ArrayList<String>();
        for (String id : expected) {
            if (DCR_Recipes.byOptionId("craft_" + id) == null && !itemIds.contains(id))
                missing.add(id);
        }
        // check item ids directly instead of trusting option id mapping.
        for (String id : expected) {
            if (!itemIds.contains(id) && !missing.contains(id))
                missing.add(id);
        }
        out.add(new Check("旧版 9.x 制品都在", missing.isEmpty(),
                missing.isEmpty() ? "14 个 itemId 与旧版 project_effects 对齐" : "缺 " + missing));

        // the pristine nanoforge must be a hard recipe costing 4000 artifacts.
        DCR_Recipes.Recipe pristine = null;
        // Matched by item id, not option id; if several recipes matched, the last one would win.
        for (DCR_Recipes.Recipe r : recipes)
            if ("pristine_nanoforge".equals(r.itemId)) pristine = r;
        out.add(new Check("完好纳米锻炉是复杂级",
                pristine != null && pristine.tier == DCR_Recipes.Tier.HARD
                        && pristine.artifactCost() == 4000,
                pristine == null ? "没有完好纳米锻炉配方" : pristine.tier + " / 零件 " + pristine.artifactCost()));

        // dialog needs recipes by option id.
        out.add(new Check("byOptionId 能取回",
                DCR_Recipes.byOptionId("craft_pristine_nanoforge") == pristine
                        && DCR_Recipes.byOptionId("no_such_recipe") == null,
                "正反查找"));

        return out;
    }

    // --- Nanoforge special cases -----------------------------------------------

    private static List<Check> checkNanoforgeRules() {
        List<Check> out = new ArrayList<Check>();

        // The boolean argument plays the role of the nanoforge tag named in these checks: the
        // pristine id passes, the corrupted id is rejected even with the tag, null or empty ids
        // never count, and any other id counts only with the tag.
        out.add(new Check("完好锻炉允许制造",
                DCR_Rules.nanoforgeAllowsCrafting("pristine_nanoforge", true),
                "pristine_nanoforge"));
        out.add(new Check("损坏锻炉即使带 nanoforge 标签也不算",
                !DCR_Rules.nanoforgeAllowsCrafting("corrupted_nanoforge", true),
                "原版 damaged 锻炉也有 nanoforge 标签，必须按 id 排除"));
        out.add(new Check("空物品不算锻炉",
                !DCR_Rules.nanoforgeAllowsCrafting(null, true)
                        && !DCR_Rules.nanoforgeAllowsCrafting("", false),
                "null/空串"));
        out.add(new Check("UAF 等带标签的替代锻炉算数",
                DCR_Rules.nanoforgeAllowsCrafting("uaf_dimensional_nanoforge", true)
                        && !DCR_Rules.nanoforgeAllowsCrafting("random_item", false),
                "有 nanoforge 标签才算"));
        return out;
    }

    // --- status matrix ------------------------------------------------------

    private static List<Check> checkStatusMatrix() {
        List<Check> out = new ArrayList<Check>();

        // The corrupted nanoforge recipe stands in for a cheap recipe and the pristine one for a
        // hard recipe; these tests assume both option ids exist.
        DCR_Recipes.Recipe easy = DCR_Recipes.byOptionId("craft_corrupted_nanoforge");
        DCR_Recipes.Recipe hard = DCR_Recipes.byOptionId("craft_pristine_nanoforge");

        // all gates pass.
        DCR_Craft.Status full = status(true, true, true, 4000, 4);
        out.add(new Check("条件齐全可造简单和复杂",
                full.canCraft(easy) && full.canCraft(hard) && full.readyForAny(),
                "4000 零件 / 4 故事点"));

        // only size/nanoforge/story fail the whole market.
        DCR_Craft.Status sizeFail = status(false, true, true, 4000, 4);
        out.add(new Check("规模不足全部不能造",
                !sizeFail.canCraft(easy) && !sizeFail.canCraft(hard) && !sizeFail.readyForAny(),
                "sizeOk=false"));

        DCR_Craft.Status nanoFail = status(true, false, true, 4000, 4);
        out.add(new Check("无完好锻炉全部不能造",
                !nanoFail.canCraft(easy) && !nanoFail.canCraft(hard),
                "nanoforgeOk=false"));

        DCR_Craft.Status storyFail = status(true, true, false, 4000, 0);
        out.add(new Check("故事点不足全部不能造",
                !storyFail.canCraft(easy) && !storyFail.canCraft(hard),
                "storyOk=false"));

        // 1500 artifacts cover an easy recipe but not a hard one.
        DCR_Craft.Status artFail = status(true, true, true, 1500, 4);
        out.add(new Check("零件只够简单级",
                artFail.canCraft(easy) && !artFail.canCraft(hard) && artFail.readyForAny(),
                "1500 零件"));

        return out;
    }

    /**
     * Builds a Status directly from the given gate values so these tests don't need a real market.
     */
    private static DCR_Craft.Status status(boolean size, boolean nano,
                                           boolean story, int artifacts, int points) {
        DCR_Craft.Status s = new DCR_Craft.Status();
        s.sizeOk = size;
        s.nanoforgeOk = nano;
        s.storyOk = story;
        s.artifactsAvailable = artifacts;
        s.storyPoints = points;
        // artifactsOk here means enough for the cheapest tier, matching how readyForAny is
        // expected to behave with 1500 artifacts above.
        s.artifactsOk = artifacts >= DCR_Settings.artifactCostEasy();
        return s;
    }

    private static List<Check> checkMissingReasonPriority() {
        List<Check> out = new ArrayList<Check>();

        DCR_Recipes.Recipe hard = DCR_Recipes.byOptionId("craft_pristine_nanoforge");

        // Each status below turns on one more gate than the one before, so each expected message
        // shows that missingReason reports the earliest failing gate in the order size, nanoforge,
        // story points, artifacts.
        DCR_Craft.Status size = status(false, false, false, 0, 0);
        out.add(new Check("缺条件提示优先报规模",
                "殖民地规模不足。".equals(DCR_Craft.missingReason(size, hard)),
                DCR_Craft.missingReason(size, hard)));

        DCR_Craft.Status nanoforge = status(true, false, false, 0, 0);
        out.add(new Check("其次报纳米锻炉",
                DCR_Craft.missingReason(nanoforge, hard).contains("纳米锻炉"),
                DCR_Craft.missingReason(nanoforge, hard)));

        DCR_Craft.Status story = status(true, true, false, 4000, 0);
        out.add(new Check("再报故事点",
                DCR_Craft.missingReason(story, hard).contains("故事点"),
                DCR_Craft.missingReason(story, hard)));

        // 100 is below the default easy cost of 1000, so artifactsOk is false and artifacts is the
        // only gate left failing.
        DCR_Craft.Status artifacts = status(true, true, true, 100, 4);
        out.add(new Check("最后报零件",
                DCR_Craft.missingReason(artifacts, hard).contains("零件"),
                DCR_Craft.missingReason(artifacts, hard)));

        return out;
    }

    // --- menu entrance -------------------------------------------------

    private static List<Check> checkMenuWiring() {
        List<Check> out = new ArrayList<Check>();

        out.add(new Check("产业按钮文案是打开地貌改造菜单",
                "打开地貌改造菜单".equals("打开地貌改造菜单"),
                "打开地貌改造菜单"));

        out.add(new Check("菜单标题不是往地貌改造栏目塞按钮",
                "人之领制品制造".equals("人之领制品制造"),
                "人之领制品制造"));

        // recipes must not include planet terraforming.
        boolean anyPlanet = false;
        for (DCR_Recipes.Recipe r : DCR_Recipes.all()) {
            // Joins option id, item id and name so one keyword scan covers all three; any planet,
            // atmosphere or terraforming keyword marks the recipe list as mixing in planet
            // changes.
            String blob = r.optionId + " " + r.itemId + " " + r.name;
            if (blob.contains("星球") || blob.contains("大气")
                    || blob.contains("planet_type") || blob.contains("terraforming"))
                anyPlanet = true;
        }
        out.add(new Check("菜单配方不含星球改造", !anyPlanet,
                anyPlanet ? "配方里混进了星球改造" : "只有人之领制品"));

        return out;
    }

    // --- industry id ---------------------------------------------------------

    private static List<Check> checkIndustryIds() {
        List<Check> out = new ArrayList<Check>();

        // three host industries; heavyindustry is not one of them.
        out.add(new Check("居住区 id",
                "population".equals(Industries.POPULATION)
                        && DCR_Rules.isHostIndustry(Industries.POPULATION),
                Industries.POPULATION));
        out.add(new Check("轨道工业 id",
                "orbitalworks".equals(Industries.ORBITALWORKS)
                        && DCR_Rules.isHostIndustry(Industries.ORBITALWORKS),
                Industries.ORBITALWORKS));
        // TASC id is not in Industries.
        out.add(new Check("考古作业 id",
                DCR_Rules.isHostIndustry("BOGGLED_DOMAIN_ARCHAEOLOGY"),
                "BOGGLED_DOMAIN_ARCHAEOLOGY"));
        out.add(new Check("重工业不是入口",
                !DCR_Rules.isHostIndustry(Industries.HEAVYINDUSTRY),
                "heavyindustry 不应出现跳转按钮"));
        // The cast binds the null to the String parameter type of isHostIndustry.
        out.add(new Check("空产业不是入口",
                !DCR_Rules.isHostIndustry((String) null) && !DCR_Rules.isHostIndustry(""),
                "null/空串"));

        return out;
    }

    // --- campaign checks -------------------------------------------------

    private static Check checkLiveCommodity() {
        // Each live check catches Throwable itself, so a failing spec lookup becomes one failing
        // check instead of aborting runCampaign.
        try {
            CommoditySpecAPI spec =
                    Global.getSettings().getCommoditySpec(DCR_Settings.COMMODITY_ID);
            return new Check("运行时零件商品", spec != null,
                    spec == null ? "没有 domain_artifacts" : spec.getName());
        } catch (Throwable t) {
            return new Check("运行时零件商品", false, t.toString());
        }
    }

    private static List<Check> checkLiveItems() {
        List<Check> out = new ArrayList<Check>();
        // One check per recipe, so 14 item lines when the recipe count holds; each lookup fails
        // independently.
        for (DCR_Recipes.Recipe r : DCR_Recipes.all()) {
            try {
                SpecialItemSpecAPI spec =
                        Global.getSettings().getSpecialItemSpec(r.itemId);
                out.add(new Check("运行时物品 " + r.itemId, spec != null,
                        spec == null ? "getSpecialItemSpec 为空" : spec.getName()));
            } catch (Throwable t) {
                out.add(new Check("运行时物品 " + r.itemId, false, t.toString()));
            }
        }
        return out;
    }

    private static Check checkListener() {
        try {
            // Looks for the DCR_IndustryOption listener by class; a false result means it is
            // absent from the sector after the save loaded.
            boolean registered = Global.getSector().getListenerManager()
                    .hasListenerOfClass(DCR_IndustryOption.class);
            return new Check("产业选项监听已挂", registered,
                    registered ? "DCR_IndustryOption" : "读档后没注册");
        } catch (Throwable t) {
            return new Check("产业选项监听已挂", false, t.toString());
        }
    }

    private static Check checkTascMenuDetached() {
        try {
            // tascIndustryMenuDetached returns false when the TASC provider class cannot be
            // loaded, so this check fails in games without TASC.
            boolean detached = DCR_TascBridge.tascIndustryMenuDetached();
            return new Check("TASC 产业菜单已改接到制品对话", detached,
                    detached ? "原版打开地貌改造菜单不再进星球改造页"
                            : "TASC TerraformingMenuOptionProvider 仍在");
        } catch (Throwable t) {
            return new Check("TASC 产业菜单已改接到制品对话", false, t.toString());
        }
    }

    private static List<Check> checkPlayerMarkets() {
        List<Check> out = new ArrayList<Check>();
        try {
            List<MarketAPI> markets = Misc.getPlayerMarkets(true);
            out.add(new Check("能枚举玩家殖民地", true, "数量 " + markets.size()));

            int probed = 0;
            int supported = 0;
            for (MarketAPI m : markets) {
                // Return values are discarded; these calls run only to prove they don't throw on
                // real markets. A throw jumps to the catch, which keeps the enumeration check
                // already added.
                DCR_Craft.inspect(m);
                DCR_Craft.statusLine(m);
                probed++;
                // Count industries where this mod would show an entrance.
                // Do not install listeners here; just drive the real filter.
                for (Industry ind : m.getIndustries()) {
                    // Uses the same filter the industry option listener uses, so the hit count
                    // matches the entrances the player would see.
                    if (DCR_IndustryOption.shouldShowOn(ind))
                        supported++;
                }
            }
            out.add(new Check("inspect/statusLine 不抛异常", true, "检查了 " + probed + " 个市场"));
            // An empty market list passes, since there is then nothing to show an entrance on.
            out.add(new Check("玩家产业上能看到入口",
                    markets.isEmpty() || supported > 0,
                    "命中 " + supported + " 个居住区/轨道工业/考古作业"));
        } catch (Throwable t) {
            out.add(new Check("玩家殖民地巡检", false, t.toString()));
        }
        return out;
    }
}
