package cipher.domaincraft;

import com.fs.starfarer.api.Global;

/**
 * numbers from settings.json. LunaLib is optional; keep every setting
 * readable through {@link Global#getSettings()} even when LunaLib is absent.
 *
 * LunaLib is called through reflection, not by class reference, so games
 * without LunaLib do not fail resolving its class.
 */
public class DCR_Settings {

    public static final String MOD_ID = "domain_crafting_restored";
    public static final String COMMODITY_ID = "domain_artifacts";
    public static final String STORAGE_ID = "storage";
    /**
     * Defaults apply only when neither LunaLib nor settings.json yields the key: easy 1000, medium
     * 2000, hard 4000 artifacts, 2 story points, market size 5.
     */
    public static int artifactCostEasy() { return getInt("dcr_artifactCostEasy", 1000); }

    public static int artifactCostMedium() { return getInt("dcr_artifactCostMedium", 2000); }

    public static int artifactCostHard() { return getInt("dcr_artifactCostHard", 4000); }

    public static int storyPointCost() { return getInt("dcr_storyPointCost", 2); }

    public static int minMarketSize() { return getInt("dcr_minMarketSize", 5); }

    /** Look up the artifact cost for a recipe tier from the three settings
     *  above.
     */
    public static int costFor(DCR_Recipes.Tier tier) {
        // MEDIUM and any unlisted tier share the medium cost. A null tier throws from the switch.
        switch (tier) {
            case EASY:
                return artifactCostEasy();
            case HARD:
                return artifactCostHard();
            case MEDIUM:
            default:
                return artifactCostMedium();
        }
    }

    /**
     * actual lookup. LunaLib first, settings.json beneath it, then the fallback.
     * every failure is caught; an unreadable setting must not block the menu.
     */
    private static int getInt(String key, int fallback) {
        try {
            if (Global.getSettings().getModManager().isModEnabled("lunalib")) {
                Class<?> luna = DCR_Reflect.load("lunalib.lunaSettings.LunaSettings");
                Object value = luna == null ? null
                        : DCR_Reflect.invokeStatic(luna, "getInt",
                                new Class[]{String.class, String.class},
                                new Object[]{MOD_ID, key});
                // Only an Integer is accepted. A null or any other type from LunaLib falls through
                // to settings.json.
                if (value instanceof Integer) return (Integer) value;
            }
        } catch (Throwable ignored) {
            // also catch NoClassDefFound/NoSuchMethod/reflection failures.
        }
        try {
            // Any exception from this lookup returns the fallback.
            return Global.getSettings().getInt(key);
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
