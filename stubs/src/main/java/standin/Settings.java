// Stand-in for the game's settings, which can't be had here: the loaded mod's settings.json, the
// enabled mod ids and the item and commodity specs of the sector file.
package standin;

import com.fs.starfarer.api.ModManagerAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Settings implements SettingsAPI, ModManagerAPI {
    private final JSONObject values;
    private final Set<String> enabledMods = new HashSet<>();
    private final Map<String, Spec> items;
    private final Map<String, Spec> commodities;

    Settings(JSONObject sector, JSONObject modSettings) {
        values = modSettings;
        for (Object id : sector.optJSONArray("enabledMods", new JSONArray())) enabledMods.add((String) id);
        items = specs(sector.optJSONObject("specialItems"));
        commodities = specs(sector.optJSONObject("commodities"));
    }

    public ModManagerAPI getModManager() { return this; }

    public boolean isModEnabled(String modId) { return enabledMods.contains(modId); }

    /**
     * Reads only the loaded mod's settings.json; the game merges its own settings with those of
     * every enabled mod.
     */
    public int getInt(String key) { return values.getInt(key); }

    public SpecialItemSpecAPI getSpecialItemSpec(String id) { return items.get(id); }

    public CommoditySpecAPI getCommoditySpec(String id) { return commodities.get(id); }

    private static Map<String, Spec> specs(JSONObject byId) {
        Map<String, Spec> out = new HashMap<>();
        if (byId != null) for (String id : byId.keySet()) out.put(id, new Spec(byId.getJSONObject(id)));
        return out;
    }

    static class Spec implements SpecialItemSpecAPI, CommoditySpecAPI {
        private final String name;
        private final Set<String> tags = new HashSet<>();

        Spec(JSONObject spec) {
            name = spec.getString("name");
            for (Object tag : spec.optJSONArray("tags", new JSONArray())) tags.add((String) tag);
        }

        public String getName() { return name; }

        public boolean hasTag(String tag) { return tags.contains(tag); }
    }
}
