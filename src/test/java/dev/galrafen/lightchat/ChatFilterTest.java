package dev.galrafen.lightchat;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatFilterTest extends PluginHarness {
    private Player ann;
    private Player bob;

    private void startWithAnnAndBob(String... settings) throws Exception {
        start(settings);
        ann = join("Ann");
        bob = join("Bob");
    }

    private void assertBlocked(String message, String warning) {
        chat(ann, message);
        assertTrue(got(ann).contains(warning), message);
        assertEquals("", got(bob), message);
    }

    private void assertPasses(Player sender, String message, String seen) {
        chat(sender, message);
        assertTrue(got(bob).contains("<" + sender.getName() + "> " + seen), message);
    }

    @Test
    void antiAdvertisingBlocksIpsDomainsAndUrlsUnlessOp() throws Exception {
        startWithAnnAndBob(NO_SPAM);
        for (String ad : List.of("join 12.34.56.78 now", "visit mycraft.net", "see https://mycraft.fun/x")) {
            assertBlocked(ad, "Advertising is not allowed!");
            server.tick(20);
        }
        assertPasses(ann, "see you at spawn", "see you at spawn");
        chat(ann, "visit mycraft.net");
        chat(ann, "visit mycraft.net");
        chat(bob, "visit mycraft.net");
        assertTrue(got(bob).contains("Advertising is not allowed!"));
        assertFalse(got(ann).contains("> visit"));
        assertPasses(op("Opal"), "visit mycraft.net", "visit mycraft.net");
    }

    @Test
    void antiSwearBlocksWholeWordsInAnyCaseUnlessOp() throws Exception {
        startWithAnnAndBob(NO_SPAM);
        assertBlocked("you are an IDIOT", "Please don't swear!");
        assertPasses(ann, "an idiotic plan", "an idiotic plan");
        assertPasses(op("Opal"), "idiot", "idiot");
    }

    @Test
    void antiCapsLowersMessagesOverTheShareOfCapitals() throws Exception {
        startWithAnnAndBob(NO_SPAM);
        assertPasses(ann, "HELLO EVERYONE", "hello everyone");
        assertPasses(ann, "WHY", "WHY");
        assertPasses(ann, "Good Morning Friends", "Good Morning Friends");
        assertPasses(op("Opal"), "GOOD MORNING", "GOOD MORNING");
    }

    @Test
    void antiSpamHoldsBackMessagesWithinTheCooldown() throws Exception {
        startWithAnnAndBob();
        assertPasses(ann, "first", "first");
        assertBlocked("second", "Please wait 2 seconds");
        Player opal = op("Opal");
        assertPasses(opal, "one", "one");
        assertPasses(opal, "two", "two");
    }

    @Test
    void antiLongRepeatedCharsBlocksRuns() throws Exception {
        startWithAnnAndBob(NO_SPAM);
        assertBlocked("heyyyy", "Please don't repeat characters!");
        assertPasses(ann, "hey", "hey");
    }

    @Test
    void antiMessageRepeatBlocksTheSameMessageDuringTheCooldown() throws Exception {
        startWithAnnAndBob(NO_SPAM);
        assertPasses(ann, "buy wood", "buy wood");
        assertPasses(ann, "Buy wood", "Buy wood");
        assertBlocked("buy wood", "Don't repeat \"buy wood\"! Wait 10 seconds.");
        assertBlocked("buy wood", "Don't repeat \"buy wood\"!");
        assertPasses(ann, "sell stone", "sell stone");
        startWithAnnAndBob(NO_SPAM, "config.yml:anti-message-repeat.cooldown=0");
        assertPasses(ann, "buy wood", "buy wood");
        assertPasses(ann, "buy wood", "buy wood");
        assertBlocked("buy wood", "Don't repeat");
        assertPasses(ann, "buy wood", "buy wood");
    }

    @Test
    void antiColorCodeBlocksOrStripsCodes() throws Exception {
        startWithAnnAndBob(NO_SPAM);
        assertBlocked("&ahello", "Color codes are not allowed in chat!");
        startWithAnnAndBob(NO_SPAM, "config.yml:anti-color-code.block=false");
        assertPasses(ann, "&ahello", "hello");
    }

    @Test
    void antiSpaceSpamWarnsAndBlocksOnlyWhenSet() throws Exception {
        startWithAnnAndBob(NO_SPAM);
        chat(ann, "a b c d");
        String warned = got(ann);
        assertTrue(warned.contains("too many spaces (42.9%)") && warned.contains("was blocked"));
        assertEquals("", got(bob));
        startWithAnnAndBob(NO_SPAM, "config.yml:anti-space-spam.block=false");
        assertPasses(ann, "a b c d", "a b c d");
        assertFalse(got(ann).contains("was blocked"));
    }

    @Test
    void proximityChatWarnsWhenNobodyIsNear() throws Exception {
        startWithAnnAndBob(NO_SPAM, "config.yml:proximity-chat.enabled=true");
        assertPasses(ann, "anyone here", "anyone here");
        assertFalse(got(ann).contains("Nobody within"));
        bob.teleport(new Location(server.getWorld("world"), 100, 64, 0));
        assertPasses(ann, "hello?", "hello?");
        assertTrue(got(ann).contains("Nobody within 50 blocks can hear you."));
        startWithAnnAndBob(NO_SPAM, "config.yml:proximity-chat.block-message=true");
        bob.teleport(new Location(server.getWorld("nether"), 0, 64, 0));
        assertBlocked("hello?", "Nobody within 50 blocks");
    }

    @Test
    void antiTabCompleteLimitsCommandsAndCompletionsForNonOps() throws Exception {
        start();
        Player cid = server.join("Cid");
        String sent = got(cid);
        assertTrue(sent.contains("[Cid commands] discord, dnd, live, msg, pchatclear, ping, reply, togglechat, website"), sent);
        assertEquals(List.of(), server.tabComplete(cid, "/chatc"));
        assertEquals(List.of("twitch"), server.tabComplete(cid, "/live t"));
        assertEquals(List.of("/chatclear"), server.tabComplete(op("Opal"), "/chatc"));
    }

    @Test
    void blockCommandStopsListedCommands() throws Exception {
        startWithAnnAndBob("blockcommand.yml:blocked-commands=[ping, web]");
        chat(ann, "/ping");
        String seen = got(ann);
        assertTrue(seen.contains("You cannot use this command!"));
        assertFalse(seen.contains("Your ping"));
        chat(ann, "/lightchat:ping");
        assertTrue(got(ann).contains("You cannot use this command!"));
        chat(ann, "/website");
        assertTrue(got(ann).contains("Website: https://example.com"));
    }

    @Test
    void unknownCommandGetsTheMessagesLine() throws Exception {
        startWithAnnAndBob();
        chat(ann, "/nosuch thing");
        assertEquals("[Ann] Unknown command. Type /lightchathelp for help.", got(ann));
    }
}
