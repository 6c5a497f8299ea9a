package dev.galrafen.lightchat.Anti;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiCaps implements Listener {
    private final boolean enabled;
    private final boolean opBypass;
    private final int minLength;
    private final double maxCapsPercentage;

    public AntiCaps(FileConfiguration config) {
        this.enabled = config.getBoolean("anti-caps.enabled", true);
        this.opBypass = config.getBoolean("anti-caps.op-bypass", true);
        this.minLength = config.getInt("anti-caps.min-length", 5);
        this.maxCapsPercentage = config.getDouble("anti-caps.max-caps-percentage", 50.0);
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!enabled) return;
        if (opBypass && event.getPlayer().isOp()) return;

        String message = event.getMessage();
        if (message.length() < minLength) return;

        int letters = 0;
        int capitals = 0;
        for (char c : message.toCharArray()) {
            if (Character.isLetter(c)) {
                letters++;
                if (Character.isUpperCase(c)) capitals++;
            }
        }

        if (letters > 0 && (capitals * 100.0) / letters > maxCapsPercentage) {
            event.setMessage(message.toLowerCase());
        }
    }
}
