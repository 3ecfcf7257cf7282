// Stand-in for TASC, which can't be had here: its industry-menu listener, known here only by its class.
package boggled.campaign.econ.industries.plugins;

public class TerraformingMenuOptionProvider {
}
