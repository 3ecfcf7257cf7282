// Stand-in for the game's markets and industries, which can't be had here: as the sector file
// gives them.
package standin;

import boggled.campaign.econ.industries.interfaces.ShowBoggledTerraformingMenuOption;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Market implements MarketAPI {
    final String name;
    final Cargo storage;
    private final JSONObject data;
    private final List<Industry> industries = new ArrayList<>();

    Market(JSONObject market) {
        data = market;
        name = market.getString("name");
        storage = market.has("storage") ? new Cargo(market.getJSONObject("storage")) : null;
        for (Object o : market.optJSONArray("industries", new JSONArray())) {
            JSONObject ind = (JSONObject) o;
            industries.add(ind.optBoolean("tasc") ? new TascIndustry(this, ind) : new HostIndustry(this, ind));
        }
    }

    public int getSize() { return data.getInt("size"); }

    public String getName() { return name; }

    public Industry getIndustry(String id) {
        for (Industry ind : industries) if (ind.getId().equals(id)) return ind;
        return null;
    }

    public List<Industry> getIndustries() { return industries; }

    /**
     * Only a storage submarket exists here, and only when the sector file gives one; a market in
     * the game may have others, such as an open market.
     */
    public boolean hasSubmarket(String id) { return "storage".equals(id) && storage != null; }

    public SubmarketAPI getSubmarket(String id) { return hasSubmarket(id) ? () -> storage : null; }

    public SectorEntityToken getPrimaryEntity() {
        if (!data.has("entity")) return null;
        return new SectorEntityToken() {
            @Override
            public String toString() { return data.getString("entity"); }
        };
    }

    public boolean isPlayerOwned() { return data.optBoolean("playerOwned"); }

    public CommodityOnMarketAPI getCommodityData(String commodityId) {
        return () -> data.optJSONObject("available", new JSONObject()).optInt(commodityId);
    }

    static class HostIndustry extends BaseIndustry {
        private final JSONObject data;

        HostIndustry(Market market, JSONObject data) {
            this.market = market;
            this.data = data;
        }

        public String getId() { return data.getString("id"); }

        public SpecialItemData getSpecialItem() { return data.has("item") ? new SpecialItemData(data.getString("item"), null) : null; }

        public IndustrySpecAPI getSpec() { return () -> data.optInt("order"); }

        public MutableCommodityQuantity getDemand(String commodityId) {
            // A new quantity is built from the file on each call, so changes to it are lost; the
            // game keeps one quantity per commodity on the industry.
            return new MutableCommodityQuantity(data.optJSONObject("demand", new JSONObject()).optInt(commodityId));
        }
    }

    static class TascIndustry extends HostIndustry implements ShowBoggledTerraformingMenuOption {
        TascIndustry(Market market, JSONObject data) { super(market, data); }
    }
}
