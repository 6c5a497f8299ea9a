// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.inventory.meta;

public class ItemMeta implements Cloneable {
    private String displayName;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * Only the display name is written; a real meta's string also holds its other item data.
     */
    public String getAsString() {
        if (displayName == null) {
            return "{}";
        }
        String json = '"' + displayName.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return "{display:{Name:'" + json.replace("\\", "\\\\").replace("'", "\\'") + "'}}";
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
