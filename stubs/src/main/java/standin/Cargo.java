// Stand-in for the game's cargo, which can't be had here: commodities and special items by id.
package standin;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class Cargo implements CargoAPI {
    private final Map<String, Float> commodities = new TreeMap<>();
    private final Map<String, Float> specials = new TreeMap<>();

    Cargo(JSONObject held) {
        for (String id : held.keySet()) commodities.put(id, held.getFloat(id));
    }

    public float getCommodityQuantity(String commodityId) { return commodities.getOrDefault(commodityId, 0f); }

    public void removeCommodity(String commodityId, float quantity) { addCommodity(commodityId, -quantity); }

    public void addCommodity(String commodityId, float quantity) { commodities.merge(commodityId, quantity, Float::sum); }

    /**
     * Stacks special items by id alone, dropping their data string; the game's cargo keeps items
     * whose data differ in separate stacks.
     */
    public void addSpecial(SpecialItemData data, float quantity) { specials.merge(data.getId(), quantity, Float::sum); }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (Map<String, Float> held : new Map[]{commodities, specials})
            for (Map.Entry<String, Float> e : held.entrySet()) out.append(out.length() == 0 ? "" : ", ").append(e.getKey()).append(' ').append(Math.round(e.getValue()));
        return out.length() == 0 ? "empty" : out.toString();
    }
}
