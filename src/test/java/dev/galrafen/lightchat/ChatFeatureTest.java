package dev.galrafen.lightchat;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatFeatureTest extends PluginHarness {
    @Test
    void colorfulChatTranslatesCodesWithPermission() throws Exception {
        start(NO_SPAM);
        Player ann = join("Ann", "lightchat.color.traditional");
        Player bob = join("Bob", "lightchat.color.hex");
        chat(ann, "&ahi #ff8800there");
        assertTrue(String.join("\n", bob.received).contains("§ahi #ff8800there"));
        chat(bob, "hi #ff8800there");
        assertTrue(String.join("\n", ann.received).contains("hi §x§f§f§8§8§0§0there"));
    }

    @Test
    void mentionNotifiesAndColoursTheNameUnlessDoNotDisturb() throws Exception {
        start(NO_SPAM);
        Player ann = join("Ann");
        Player bob = join("Bob");
        chat(ann, "look Bob");
        assertTrue(String.join("\n", bob.received).contains("<Ann> look §9Bob§r"));
        String seen = got(bob);
        assertTrue(seen.contains("[Bob title] You've been mentioned"));
        assertTrue(seen.contains("[Bob subtitle] Ann mentioned you"));
        assertTrue(seen.contains("[Bob sound] ENTITY_EXPERIENCE_ORB_PICKUP"));
        chat(bob, "/dnd");
        got(bob);
        chat(ann, "look Bob");
        assertTrue(got(ann).contains("Player Bob is in Do Not Disturb mode"));
        seen = got(bob);
        assertTrue(seen.contains("Ann mentioned you, but you are in Do Not Disturb mode."));
        assertFalse(seen.contains("title]"));
    }

    @Test
    void autoResponderAnswersTheSenderOrEveryone() throws Exception {
        start(NO_SPAM, "autoresponder.yml:response-chance=1");
        Player ann = join("Ann");
        Player bob = join("Bob");
        ann.setPing(42);
        chat(ann, "hello there");
        server.tick(3);
        assertTrue(got(ann).contains("[AI] H"));
        assertFalse(got(bob).contains("[AI]"));
        server.tick(20);
        chat(ann, "so much lag");
        server.tick(3);
        assertTrue(got(bob).contains("[AI] Ann, your ping is 42 ms."));
    }

    @Test
    void chatInventoryShowsTheInventoryOnHover() throws Exception {
        start(NO_SPAM);
        Player ann = join("Ann");
        Player bob = join("Bob");
        ann.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 3));
        chat(ann, "look [inventory]");
        assertEquals("[Bob] <Ann> look Inventory <hover: DIAMOND (x3)>", got(bob));
        chat(ann, "you idiot [inventory]");
        assertEquals("", got(bob));
    }

    @Test
    void chatItemsShowsTheHeldItemOnHover() throws Exception {
        start(NO_SPAM);
        Player ann = join("Ann");
        Player bob = join("Bob");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Excalibur");
        sword.setItemMeta(meta);
        ann.getInventory().setItemInMainHand(sword);
        chat(ann, "my [items]");
        String seen = got(bob);
        assertTrue(seen.contains("<Ann> my Excalibur (x1)") && seen.contains("minecraft:diamond_sword"), seen);
        chat(ann, "visit mycraft.net [items]");
        assertEquals("", got(bob));
    }

    @Test
    void joinAndQuitLinesGoToChatOrActionBar() throws Exception {
        start();
        Player ann = join("Ann");
        Player bob = server.join("Bob");
        assertTrue(got(ann).contains("[Ann] [+] Bob"));
        server.quit(bob);
        assertTrue(got(ann).contains("[Ann] [-] Bob"));
        start("config.yml:join-quit-messages.type.chat=false", "config.yml:join-quit-messages.type.actionbar=true");
        ann = join("Ann");
        server.join("Bob");
        assertEquals("[Ann actionbar] [+] Bob", got(ann));
    }

    @Test
    void welcomeLinesGreetTheJoiningPlayer() throws Exception {
        start();
        String seen = got(server.join("Ann"));
        assertTrue(seen.contains("Welcome to the server, Ann!"));
        assertTrue(seen.contains("Type /lightchathelp to see the chat commands."));
    }
}
