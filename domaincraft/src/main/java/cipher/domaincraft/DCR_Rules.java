/*
 * Holds the menu text constants and the rules for where crafting is offered and which items it may
 * produce. Host industries are matched by id, and the Industry overload also asks DCR_TascBridge.
 * expectedItemIds lists the same item ids as DCR_Recipes, in the same order.
 */
package cipher.domaincraft;

import com.fs.starfarer.api.campaign.econ.Industry;

public class DCR_Rules {

    public static final String HEADING = "\u4eba\u4e4b\u9886\u5236\u54c1\u5236\u9020";
    public static final String MENU_OPTION = "\u6253\u5f00\u5730\u8c8c\u6539\u9020\u83dc\u5355";
    public static final String CONFIRM_BUTTON = "\u5f00\u59cb\u5236\u9020";
    public static final String DOMAIN_ARCHAEOLOGY = "BOGGLED_DOMAIN_ARCHAEOLOGY";
    public static final String COMMODITY_ID = "domain_artifacts";

    /**
     * The literal is on the left of each comparison, so a null id gives false.
     */
    public static boolean isHostIndustry(String industryId) {
        return "orbitalworks".equals(industryId)
                || "population".equals(industryId)
                || DOMAIN_ARCHAEOLOGY.equals(industryId);
    }

    /**
     * A null industry is rejected. The bridge is consulted only when the id test fails.
     */
    public static boolean isHostIndustry(Industry industry) {
        if (industry == null) return false;
        return isHostIndustry(industry.getId())
                || DCR_TascBridge.isTascTerraformingIndustry(industry);
    }

    /**
     * For example, "pristine_nanoforge" gives true and "corrupted_nanoforge" gives false whatever
     * the fallback. "synchrotron" returns fallbackForUnknown, and a null or empty id gives false.
     */
    public static boolean nanoforgeAllowsCrafting(String itemId, boolean fallbackForUnknown) {
        if (itemId == null || itemId.isEmpty()) return false;
        if ("pristine_nanoforge".equals(itemId)) return true;
        if ("corrupted_nanoforge".equals(itemId)) return false;
        return fallbackForUnknown;
    }

    /**
     * Builds a new array on each call, so a caller changing it does not affect later calls.
     */
    public static String[] expectedItemIds() {
        return new String[]{
                "corrupted_nanoforge",
                "drone_replicator",
                "dealmaker_holosuite",
                "synchrotron",
                "cryoarithmetic_engine",
                "fullerene_spool",
                "plasma_dynamo",
                "mantle_bore",
                "soil_nanites",
                "catalytic_core",
                "biofactory_embryo",
                "pristine_nanoforge",
                "coronal_portal",
                "orbital_fusion_lamp"
        };
    }

}
