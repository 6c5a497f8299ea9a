/*
 * Reads a player's ping, printing the stack trace and returning -1 when the lookup fails.
 */
package dev.galrafen.lightchat.Commands;

import org.bukkit.entity.Player;

public class Utils {
    public static int getPlayerPing(Player player) {
        try {
            return player.getPing();
        } catch (NoSuchMethodError | NoSuchFieldError | NullPointerException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
