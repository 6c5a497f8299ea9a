/*
 * Provides a PlaceholderAPI expansion under the lightchat identifier that renders a player's Do
 * Not Disturb state. On every request, onPlaceholderRequest reads the on and off icons from the
 * plugin config and colours them. It then picks one by checking DoNotDisturb's shared set.
 */
package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class DNDPlaceholderExpansion extends PlaceholderExpansion {

    private final LightChat plugin;

    public DNDPlaceholderExpansion(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "lightchat";
    }

    @Override
    public @NotNull String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String identifier) {
        // Without a player there is no state to show, so empty text is returned.
        if (player == null) return "";

        FileConfiguration config = plugin.getConfig();
        String dndOnMessage = HexColor.translateAlternateColorCodes('&',
                config.getString("dnd_modes.dnd_mode_on_icon", "&c⛔ Do Not Disturb"));
        String dndOffMessage = HexColor.translateAlternateColorCodes('&',
                config.getString("dnd_modes.dnd_mode_off_icon", "&a⬤ Online"));

        // Only dnd_status is handled, so the full placeholder is %lightchat_dnd_status%.
        if (identifier.equals("dnd_status")) {
            return DoNotDisturb.isInDoNotDisturb(player) ? dndOnMessage : dndOffMessage;
        }

        // Null tells PlaceholderAPI the placeholder is unknown, so it is left unreplaced.
        return null;
    }
}
