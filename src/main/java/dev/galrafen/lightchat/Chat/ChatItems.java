/*
 * Swaps each occurrence of the configured item placeholder in a chat message for a component
 * naming the main-hand item. Hovering over that component shows the item itself. Like the
 * inventory listener, it formats the full chat line, sends the component version to each recipient
 * and cancels the event. With an empty hand the event is left untouched and the placeholder stays
 * as typed.
 */
package dev.galrafen.lightchat.Chat;

import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.ItemTag;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Item;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class ChatItems implements Listener {

    private final String itemPlaceholder;

    public ChatItems(FileConfiguration config) {
        // Falls back to "[items]" when the config has no placeholders.item entry.
        this.itemPlaceholder = config.getString("placeholders.item", "[items]");
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        final String message = event.getMessage();
        if (message.contains(itemPlaceholder)) {
            final ItemStack item = player.getInventory().getItemInMainHand();
            // An empty hand skips everything below, so the message is sent normally with the
            // placeholder as literal text.
            if (item != null && item.getType() != Material.AIR) {
                final String displayName;
                // The custom display name is used when there is one, otherwise the Material enum
                // name, such as DIAMOND_SWORD.
                if (item.getItemMeta() != null && item.getItemMeta().hasDisplayName()) {
                    displayName = item.getItemMeta().getDisplayName();
                } else {
                    displayName = item.getType().toString();
                }
                // The meta's string form becomes the hover's item tag, so the hover can show the
                // item's own data rather than just its type.
                final ItemTag itemTag = ItemTag.ofNbt(item.getItemMeta().getAsString());
                // The namespaced key string, such as "minecraft:diamond_sword", identifies the
                // item type for the hover.
                final Item itemInfo = new Item(item.getType().getKey().toString(), item.getAmount(), itemTag);
                // Visible text such as "DIAMOND_SWORD (x1)".
                final TextComponent itemComponent = new TextComponent(displayName + " (x" + item.getAmount() + ")");
                itemComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_ITEM, new Content[]{itemInfo}));
                // The placeholder is literal text; keep trailing parts so a placeholder at the end is still replaced
                final String[] splitMessage = String.format(event.getFormat(), player.getDisplayName(), message).split(Pattern.quote(itemPlaceholder), -1);
                final TextComponent finalMessage = new TextComponent("");
                // Same split rule as for the inventory: n parts get n-1 item components.
                for (int i = 0; i < splitMessage.length; i++) {
                    finalMessage.addExtra(new TextComponent(splitMessage[i]));
                    if (i < splitMessage.length - 1) {
                        finalMessage.addExtra(itemComponent);
                    }
                }
                for (Player onlinePlayer : event.getRecipients()) {
                    onlinePlayer.spigot().sendMessage(finalMessage);
                }
                // Cancelling prevents the server from also broadcasting the plain message.
                event.setCancelled(true);
            }
        }
    }
}
