// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    /**
     * Only these names parse; Bukkit has many more.
     */
    AIR, STONE, DIRT, DIAMOND, DIAMOND_SWORD, IRON_INGOT, BREAD;

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
