// Stand-in for the game's interaction dialog, which can't be had here: it prints what the plugin
// writes to it and offers the plugin's options by number.
package standin;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.VisualPanelAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dialog implements InteractionDialogAPI, TextPanelAPI, OptionPanelAPI, VisualPanelAPI {
    boolean open = true;
    private final InteractionDialogPlugin plugin;
    private final List<Object> options = new ArrayList<>();
    private final Map<Object, String> texts = new HashMap<>();
    private final Map<Object, String> tooltips = new HashMap<>();
    private final Set<Object> disabled = new HashSet<>();

    Dialog(InteractionDialogPlugin plugin) {
        this.plugin = plugin;
        plugin.init(this);
        printOptions();
    }

    void pick(int n) {
        Object data = options.get(n - 1);
        if (disabled.contains(data)) {
            // Picking a disabled option only prints its tooltip; in the game, a disabled option
            // cannot be picked at all.
            System.out.println("option " + n + " is disabled: " + tooltips.get(data));
            return;
        }
        plugin.optionSelected(texts.get(data), data);
        printOptions();
    }

    private void printOptions() {
        if (!open) return;
        for (int i = 0; i < options.size(); i++) {
            Object data = options.get(i);
            System.out.println("  [" + (i + 1) + "] " + texts.get(data) + (disabled.contains(data) ? " (disabled)" : "")
                    + (tooltips.containsKey(data) ? " — " + tooltips.get(data) : ""));
        }
    }

    public VisualPanelAPI getVisualPanel() { return this; }

    public TextPanelAPI getTextPanel() { return this; }

    public OptionPanelAPI getOptionPanel() { return this; }

    public void dismiss() {
        open = false;
        System.out.println("dialog closed");
    }

    public void addPara(String text) { System.out.println("  " + text); }

    public void addPara(String text, Color color) { addPara(text); }

    /**
     * The highlight colour is dropped; only the %s slots are filled.
     */
    public void addPara(String text, Color highlightColor, String... highlights) { addPara(Game.fill(text, highlights)); }

    /**
     * Prints a separator instead of emptying the panel as the game does, so earlier text stays in
     * the output.
     */
    public void clear() { System.out.println("  ----"); }

    public void clearOptions() {
        options.clear();
        texts.clear();
        tooltips.clear();
        disabled.clear();
    }

    public void addOption(String text, Object data) {
        options.add(data);
        texts.put(data, text);
    }

    public void setEnabled(Object data, boolean enabled) {
        if (enabled) disabled.remove(data);
        else disabled.add(data);
    }

    public void setTooltip(Object data, String tooltip) { tooltips.put(data, tooltip); }

    public void showPlanetInfo(SectorEntityToken planet) { System.out.println("  (planet shown: " + planet + ")"); }
}
