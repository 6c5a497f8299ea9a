// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Item;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.ChatColor;

public abstract class CommandSender {
    public final List<String> received = new ArrayList<>();
    private final Spigot spigot = new Spigot();

    public abstract String getName();

    public abstract boolean isOp();

    public abstract boolean hasPermission(String permission);

    public void sendMessage(String message) {
        if (message != null) {
            record("", message);
        }
    }

    public Spigot spigot() {
        return spigot;
    }

    protected String tag() {
        return getName();
    }

    public void record(String kind, String text) {
        String line = "[" + tag() + (kind.isEmpty() ? "" : " " + kind) + "] " + text;
        received.add(line);
        System.out.println(ChatColor.stripColor(line));
    }

    protected static String render(BaseComponent... components) {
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

        public void sendMessage(BaseComponent... components) {
            record("", render(components));
        }
    }
}
