/*
 * When a chat message contains the configured inventory placeholder, rebuilds the whole formatted
 * chat line itself. Each placeholder becomes a hoverable "Inventory" component whose hover text
 * lists every non-null slot as TYPE (xN). The result goes to every recipient, and the original
 * event is cancelled. It runs at HIGH priority and ignores events that are already cancelled.
 */
package dev.galrafen.lightchat.Chat;

import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class ChatInventory implements Listener {

    private final String inventoryPlaceholder;

    public ChatInventory(FileConfiguration config) {
        // Falls back to "[inventory]" when the config has no placeholders.inventory entry.
        this.inventoryPlaceholder = config.getString("placeholders.inventory", "[inventory]");
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        final String message = event.getMessage();
        if (message.contains(inventoryPlaceholder)) {
            final ItemStack[] items = player.getInventory().getContents();
            final StringBuilder inventoryString = new StringBuilder();
            for (ItemStack item : items) {
                if (item != null) {
                    inventoryString.append(item.getType().toString())
                            .append(" (x").append(item.getAmount()).append("), ");
                }
            }

            // Drops the trailing ", ": "STONE (x64), DIRT (x3), " becomes "STONE (x64), DIRT
            // (x3)"; an empty buffer is left as it is.
            if (inventoryString.length() > 2) {
                inventoryString.setLength(inventoryString.length() - 2);
            }

            final TextComponent inventoryComponent = new TextComponent("Inventory");
            final BaseComponent[] hoverComponents = { new TextComponent(inventoryString.toString()) };
            inventoryComponent.setHoverEvent(
                    new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverComponents)
            );
            // The placeholder is literal text; keep trailing parts so a placeholder at the end is still replaced
            final String[] splitMessage = String.format(event.getFormat(), player.getDisplayName(), message).split(Pattern.quote(inventoryPlaceholder), -1);
            final TextComponent finalMessage = new TextComponent("");
            // n split parts get n-1 inventory components between them, one per placeholder
            // occurrence, with no component after the last part.
            for (int i = 0; i < splitMessage.length; i++) {
                finalMessage.addExtra(new TextComponent(splitMessage[i]));
                if (i < splitMessage.length - 1) {
                    finalMessage.addExtra(inventoryComponent);
                }
            }

            // Each recipient gets the same component tree through the Spigot API, which carries
            // the hover event that plain sendMessage would lose.
            for (Player onlinePlayer : event.getRecipients()) {
                onlinePlayer.spigot().sendMessage(finalMessage);
            }
            // Cancelling stops the server's own plain-text broadcast, so recipients do not see the
            // line twice, and later listeners that skip cancelled events do nothing.
            event.setCancelled(true);
        }
    }
}
