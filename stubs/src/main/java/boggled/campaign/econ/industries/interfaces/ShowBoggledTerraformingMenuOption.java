// Stand-in for TASC, which can't be had here: the marker its terraforming industries carry.
package boggled.campaign.econ.industries.interfaces;

public interface ShowBoggledTerraformingMenuOption {
}
