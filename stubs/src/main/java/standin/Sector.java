// Stand-in for the game's campaign, which can't be had here: the sector file's markets, the
// player's fleet cargo and story points, and the listeners.
package standin;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Sector implements SectorAPI, ListenerManagerAPI, MutableCharacterStatsAPI, CampaignFleetAPI {
    public final List<Market> markets = new ArrayList<>();
    final Cargo cargo;
    int storyPoints;
    private final List<Object> listeners = new ArrayList<>();

    Sector(JSONObject sector) {
        cargo = new Cargo(sector.optJSONObject("fleetCargo", new JSONObject()));
        storyPoints = sector.optInt("storyPoints");
        for (Object market : sector.optJSONArray("markets", new JSONArray())) markets.add(new Market((JSONObject) market));
    }

    public ListenerManagerAPI getListenerManager() { return this; }

    public MutableCharacterStatsAPI getPlayerStats() { return this; }

    public CampaignFleetAPI getPlayerFleet() { return this; }

    public CargoAPI getCargo() { return cargo; }

    /**
     * isTransient is ignored, as nothing is saved here; in the game it marks a listener that is
     * not stored with the save.
     */
    public void addListener(Object listener, boolean isTransient) { listeners.add(listener); }

    public boolean hasListenerOfClass(Class<?> c) { return !listenersOf(c).isEmpty(); }

    public void removeListenerOfClass(Class<?> c) { listeners.removeIf(c::isInstance); }

    <T> List<T> listenersOf(Class<T> c) {
        List<T> out = new ArrayList<>();
        for (Object l : listeners) if (c.isInstance(l)) out.add(c.cast(l));
        return out;
    }

    public int getStoryPoints() { return storyPoints; }

    public void spendStoryPoints(int points, boolean flag, TextPanelAPI textPanel, boolean report, String reason) {
        storyPoints -= points;
    }
}
