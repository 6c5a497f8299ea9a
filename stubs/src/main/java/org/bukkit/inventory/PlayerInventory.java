// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public ItemStack getItemInMainHand() {
        // Main hand is always slot 0; Bukkit follows the selected slot.
        return contents[0] == null ? new ItemStack(Material.AIR, 0) : contents[0];
    }

    public void setItemInMainHand(ItemStack item) {
        contents[0] = item == null || item.getType() == Material.AIR ? null : item;
    }
}
