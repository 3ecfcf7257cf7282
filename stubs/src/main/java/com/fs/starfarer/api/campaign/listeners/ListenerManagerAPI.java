// Stand-in for the game's API, which can't be had here: only what this project calls.
package com.fs.starfarer.api.campaign.listeners;

public interface ListenerManagerAPI {
    void addListener(Object listener, boolean isTransient);

    boolean hasListenerOfClass(Class<?> c);

    void removeListenerOfClass(Class<?> c);
}
