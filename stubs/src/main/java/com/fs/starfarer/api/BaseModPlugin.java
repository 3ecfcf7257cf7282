// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api;

public class BaseModPlugin {
    public void onGameLoad(boolean newGame) {}

    public void onApplicationLoad() {}
}
