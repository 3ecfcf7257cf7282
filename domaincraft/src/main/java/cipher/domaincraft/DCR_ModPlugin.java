/*
 * On application load, runs the static self-test and logs the result to the game. On each game
 * load, calls DCR_TascBridge.detachTascIndustryMenu and registers a transient DCR_IndustryOption
 * listener.
 */
package cipher.domaincraft;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;

/** 注册入口。 */
public class DCR_ModPlugin extends BaseModPlugin {

    @Override
    public void onApplicationLoad() {
        DCR_SelfTest.logToGame(DCR_SelfTest.runStatic());
    }

    @Override
    public void onGameLoad(boolean newGame) {
        try {
            ListenerManagerAPI lm = Global.getSector().getListenerManager();
            DCR_TascBridge.detachTascIndustryMenu();
            // The class check stops repeated loads from adding a second listener. Any failure is
            // logged instead of stopping the load.
            if (!lm.hasListenerOfClass(DCR_IndustryOption.class)) {
                lm.addListener(new DCR_IndustryOption(), true);   // true = 临时监听器，不写入存档
            }
        } catch (Throwable t) {
            Global.getLogger(DCR_ModPlugin.class).error("人之领制品工坊加载失败", t);
        }
    }
}
