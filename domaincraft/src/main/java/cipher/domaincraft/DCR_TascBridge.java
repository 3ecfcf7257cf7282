package cipher.domaincraft;

import boggled.campaign.econ.industries.interfaces.ShowBoggledTerraformingMenuOption;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.DialogCreatorUI;

/**
 * bridge to TASC. the TASC TerraformingMenuOptionProvider listener is
 * detached so that the industry entrances open the artifact crafting dialog.
 *
 * the provider class is loaded through reflection so games without TASC
 * do not fail at load time.
 */
public class DCR_TascBridge {

    public static final String TASC_MENU_PROVIDER =
            "boggled.campaign.econ.industries.plugins.TerraformingMenuOptionProvider";

    /**
     * remove TASC's provider from the listener manager; failures are logged.
     */
    public static void detachTascIndustryMenu() {
        try {
            // Without TASC on the classpath this throws. The warning is logged and the listeners
            // are left as they were.
            Class<?> tascClass = Class.forName(TASC_MENU_PROVIDER);
            Global.getSector().getListenerManager().removeListenerOfClass(tascClass);
        } catch (Throwable t) {
            Global.getLogger(DCR_TascBridge.class)
                    .warn("Could not detach TASC industry terraforming menu", t);
        }
    }

    public static boolean tascIndustryMenuDetached() {
        try {
            Class<?> tascClass = Class.forName(TASC_MENU_PROVIDER);
            // If the class cannot be loaded the result is false, so a game without TASC reports
            // the menu as not detached.
            return !Global.getSector().getListenerManager().hasListenerOfClass(tascClass);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * is this TASC industry supposed to expose terraforming?
     * referencing ShowBoggledTerraformingMenuOption requires TASC on the classpath.
     */
    public static boolean isTascTerraformingIndustry(Industry ind) {
        // A null industry or one without the interface gives false.
        return ind instanceof ShowBoggledTerraformingMenuOption;
    }

    /**
     * open the artifact crafting dialog for the market's primary entity.
     * does nothing when the UI, the market or its primary entity is missing.
     */
    public static void openCraftingMenu(MarketAPI market, DialogCreatorUI ui) {
        if (ui == null || market == null) return;
        SectorEntityToken entity = market.getPrimaryEntity();
        if (entity == null) return;
        // The dialog is anchored on the primary entity, but the plugin receives the market itself.
        ui.showDialog(entity, new DCR_DialogPlugin(market));
    }
}
