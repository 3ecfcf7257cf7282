// Stand-in for LunaLib, which can't be had here: the int fields that the host read from each
// enabled mod's data/config/LunaSettings.csv.
package lunalib.lunaSettings;

import standin.Game;

public class LunaSettings {
    /** Null for a field the mod does not declare. */
    public static Integer getInt(String modId, String fieldId) {
        return Game.lunaInts.get(modId + "/" + fieldId);
    }
}
