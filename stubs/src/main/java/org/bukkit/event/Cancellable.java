// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
