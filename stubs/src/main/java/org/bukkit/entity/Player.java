// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Item;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final String name;
    private final UUID uuid;
    private final Set<String> granted = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Spigot spigot = new Spigot();
    private Location location;
    private boolean op;
    private boolean online = true;
    private int ping;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    /**
     * Always the login name here; Bukkit's display name can be changed.
     */
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void grant(String permission) {
        granted.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ops pass every check here; Bukkit gives ops only permissions whose default covers ops.
        return op || granted.contains(permission);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    /**
     * Returns the stored object; Bukkit returns a fresh copy on each call.
     */
    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always true, with no teleport event, unlike Bukkit.
     */
    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    /**
     * Fixed value, unlike a real player's health.
     */
    public double getHealth() {
        return 20.0;
    }

    public int getLevel() {
        return 0;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title != null && !title.isEmpty()) {
            record("title", title);
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            record("subtitle", subtitle);
        }
    }

    /**
     * Records only the sound name; location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        record("sound", sound.name());
    }

    public Spigot spigot() {
        return spigot;
    }

    private static String render(BaseComponent... components) {
        StringBuilder out = new StringBuilder(BaseComponent.toLegacyText(components));
        for (BaseComponent component : components) {
            decorate(component, out);
        }
        return out.toString();
    }

    private static void decorate(BaseComponent component, StringBuilder out) {
        HoverEvent hover = component.getHoverEvent();
        if (hover != null) {
            for (Content content : hover.getContents()) {
                out.append(" <hover: ");
                if (content instanceof Text text) {
                    Object value = text.getValue();
                    out.append(value instanceof BaseComponent[] parts ? BaseComponent.toLegacyText(parts) : value);
                } else if (content instanceof Item item) {
                    out.append(item.getId()).append(" x").append(item.getCount());
                } else {
                    out.append(content);
                }
                out.append('>');
            }
        }
        if (component.getClickEvent() != null) {
            out.append(" <click: ").append(component.getClickEvent().getValue()).append('>');
        }
        if (component.getExtra() != null) {
            for (BaseComponent extra : component.getExtra()) {
                decorate(extra, out);
            }
        }
    }

    public class Spigot {
        public void sendMessage(BaseComponent component) {
            record("", render(component));
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            record(position == ChatMessageType.ACTION_BAR ? "actionbar" : "", render(components));
        }
    }
}
