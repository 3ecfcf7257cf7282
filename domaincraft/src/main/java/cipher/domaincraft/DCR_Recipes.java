/*
 * Keeps a fixed catalogue of fourteen craftable recipes, each pairing a menu option id with an
 * item id, a display name and a difficulty tier. The static block fills the list once: three EASY,
 * eight MEDIUM and three HARD entries, in that order. Callers read the list through all() or find
 * one recipe by option id, and each recipe gets its price from DCR_Settings by tier.
 */
package cipher.domaincraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DCR_Recipes {

    public enum Tier {
        EASY, MEDIUM, HARD
    }

    public static class Recipe {
        public final String optionId;
        public final String itemId;
        public final String name;
        public final Tier tier;

        public Recipe(String optionId, String itemId, String name, Tier tier) {
            this.optionId = optionId;
            this.itemId = itemId;
            this.name = name;
            this.tier = tier;
        }

        /**
         * The cost is not stored on the recipe; it is fetched from DCR_Settings for this tier on
         * every call, so recipes of the same tier always cost the same.
         */
        public int artifactCost() {
            return DCR_Settings.costFor(tier);
        }
    }

    /**
     * Filled only by the static block below; insertion order is the order all() returns.
     */
    private static final List<Recipe> RECIPES = new ArrayList<Recipe>();

    static {
        RECIPES.add(new Recipe("craft_corrupted_nanoforge", "corrupted_nanoforge", "损坏的纳米锻炉", Tier.EASY));
        RECIPES.add(new Recipe("craft_drone_replicator", "drone_replicator", "战斗无人机复制器", Tier.EASY));
        RECIPES.add(new Recipe("craft_dealmaker_holosuite", "dealmaker_holosuite", "全息交易撮合套件", Tier.EASY));
        // The option id here does not end in the item id, so an item id cannot be derived by
        // stripping the "craft_" prefix.
        RECIPES.add(new Recipe("craft_synchrotron_core", "synchrotron", "同步加速器核心", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_cryoarithmetic_engine", "cryoarithmetic_engine", "低温运算引擎", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_fullerene_spool", "fullerene_spool", "富勒烯线轴", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_plasma_dynamo", "plasma_dynamo", "等离子发电机", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_mantle_bore", "mantle_bore", "全自动地幔钻机", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_soil_nanites", "soil_nanites", "土壤纳米物质", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_catalytic_core", "catalytic_core", "催化核心", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_biofactory_embryo", "biofactory_embryo", "生物化工厂胚胎", Tier.MEDIUM));
        RECIPES.add(new Recipe("craft_pristine_nanoforge", "pristine_nanoforge", "完好的纳米锻炉", Tier.HARD));
        RECIPES.add(new Recipe("craft_coronal_portal", "coronal_portal", "超分流阀门", Tier.HARD));
        RECIPES.add(new Recipe("craft_orbital_fusion_lamp", "orbital_fusion_lamp", "轨道聚变射灯", Tier.HARD));
    }

    public static List<Recipe> all() {
        // Read-only view over the shared list: callers cannot add or remove recipes through it.
        return Collections.unmodifiableList(RECIPES);
    }

    /**
     * Linear scan that returns the first match; a null or unknown option id matches nothing and
     * yields null.
     */
    public static Recipe byOptionId(String optionId) {
        for (Recipe recipe : RECIPES) {
            if (recipe.optionId.equals(optionId)) return recipe;
        }
        return null;
    }
}
