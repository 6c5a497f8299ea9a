// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
