/*
 * Checks LightChat's start-up and its lifecycle commands: the files copied on enable, the
 * placeholder, reload, the help command's permission and the update notice. The harness points the
 * update check at a local file. That check runs only as the test ticks the scheduler, so each
 * assertion about it follows a server.tick call.
 */
package dev.galrafen.lightchat;

import java.nio.file.Files;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest extends PluginHarness {

    @Test
    void enableCopiesFilesRegistersCommandsAndPlaceholder() throws Exception {
        start();
        // After a plain start, each of these files has to exist in plugins/LightChat.
        for (String file : List.of("config.yml", "messages.yml", "antiadvertising.yml", "antitabcomplete.yml",
                "blockcommand.yml", "autoresponder.yml", "antiswear.yml", "data.yml")) {
            assertTrue(Files.exists(plugins.resolve("LightChat").resolve(file)), file);
        }
        Player ann = join("Ann");
        chat(ann, "/website");
        assertTrue(got(ann).contains("Website: https://example.com"));
        assertEquals("⬤ Online", ChatColor.stripColor(PlaceholderAPI.setPlaceholders(ann, "%lightchat_dnd_status%")));
        chat(ann, "/dnd");
        assertEquals("⛔ Do Not Disturb", ChatColor.stripColor(PlaceholderAPI.setPlaceholders(ann, "%lightchat_dnd_status%")));
    }

    @Test
    void reloadRereadsFilesAndRegistersListenersOnce() throws Exception {
        start("config.yml:spam_cooldown_seconds=0");
        Player bob = join("Bob");
        chat(bob, "/lightchatreload");
        assertTrue(got(bob).contains("You don't have permission"));
        // Overwrites the swear list with a single word, so the warning can only come from a reread
        // file.
        Files.writeString(plugins.resolve("LightChat/antiswear.yml"), "words: [potato]\n");
        assertTrue(console("lightchatreload").contains("has been successfully reloaded!"));
        chat(bob, "hot potato");
        String seen = got(bob);
        // The first and last positions match only if the warning appears exactly once, which fails
        // if reload added a second chat listener.
        assertEquals(seen.indexOf("Please don't swear!"), seen.lastIndexOf("Please don't swear!"));
        assertTrue(seen.contains("Please don't swear!"));
    }

    @Test
    void helpListsCommandsOnlyWithPermission() throws Exception {
        start();
        Player bob = join("Bob");
        chat(bob, "/lightchathelp");
        assertTrue(got(bob).contains("You do not have permission"));
        bob.grant("lightchat.help");
        chat(bob, "/lightchathelp");
        assertTrue(got(bob).contains("/countdown <seconds> - Start a countdown"));
    }

    @Test
    void updateCheckTellsConsoleAndOpsOnlyOfAnotherVersion() throws Exception {
        start();
        Player ann = op("Ann");
        // While the file offers 1.0, the console gets no notice.
        server.tick(25);
        assertFalse(got(server.getConsoleSender().received).contains("A new update is available"));
        // Offering 2.0 and restarting makes the notice appear for the console and for operators.
        Files.writeString(plugins.resolve("update-116760"), "2.0");
        start();
        ann = op("Ann");
        Player bob = join("Bob");
        server.tick(25);
        assertTrue(got(server.getConsoleSender().received).contains("A new update is available: 2.0"));
        assertTrue(got(ann).contains("A new update is available: 2.0"));
        // Bob is not an operator and gets nothing.
        assertEquals("", got(bob));
        // Cid is an operator before joining, so he receives the notice one tick after his join.
        server.op("Cid");
        Player cid = server.join("Cid");
        server.tick(1);
        assertTrue(got(cid).contains("A new update is available: 2.0"));
        console("lightchatreload");
        console("lightchatreload");
        server.tick(25);
        // Drains the notices from the first check, so only later ones are counted below.
        got(server.getConsoleSender().received);
        server.tick(72000);
        // One notice splits the text into 2 pieces and a second would make 3, so the two reloads
        // must leave just one repeating check.
        assertEquals(2, got(server.getConsoleSender().received).split("A new update is available").length);
    }
}
