/*
 * Exercises LightChat's player and console commands through the harness. Each test starts a fresh
 * server with Ann as an operator and Bob as a plain player, then sends command lines or chat as
 * them or as the console. It reads what reached each one with got, which also empties that inbox,
 * so every assertion sees only output since the previous look. Settings such as NO_SPAM are
 * written into the plugin's files before start. A second start in one test shuts the first server
 * down, which is how the restart case is checked.
 */
package dev.galrafen.lightchat;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandTest extends PluginHarness {
    /**
     * Reassigned after a restart, because start replaces the server and every player on it.
     */
    private Player ann;
    private Player bob;

    /**
     * Ann joins and is made operator before Bob joins. Each join clears every online inbox, so
     * both start the test with nothing received.
     */
    private void startWithOpAnnAndBob(String... settings) throws Exception {
        start(settings);
        ann = op("Ann");
        bob = join("Bob");
    }

    /**
     * The command text doubles as the assertion's failure message, so a failing call shows which
     * command was let through.
     */
    private void assertRefused(Player player, String command) {
        chat(player, command);
        assertTrue(got(player).contains("You don't have permission to use this command."), command);
    }

    @Test
    void chatClearBlanksEveryChatForPermittedSenders() throws Exception {
        startWithOpAnnAndBob();
        // The refused attempt is read and cleared by got, so Bob's inbox is empty before Ann
        // clears the chat.
        assertRefused(bob, "/chatclear");
        chat(ann, "/chatclear");
        // The clear reaches Bob as 101 recorded messages. The first is empty, leaving only the
        // "[Bob] " prefix that each chat line recorded for him carries, and the last names Ann.
        assertEquals(101, bob.received.size());
        assertEquals("[Bob] ", bob.received.get(0));
        assertTrue(got(bob).endsWith("The chat was cleared by Ann."));
    }

    @Test
    void chatDisableAndEnableSwitchTheChatAcrossRestarts() throws Exception {
        // Sets the spam cooldown to zero, so the back-to-back chat lines in this test are not held
        // back by it.
        startWithOpAnnAndBob(NO_SPAM);
        assertRefused(bob, "/chatdisable");
        chat(ann, "/chatdisable");
        assertTrue(got(bob).contains("The chat was disabled by Ann."));
        // Restarts on the same plugin folder; the chat is expected to stay disabled. Ann rejoins
        // here without operator rights.
        start(NO_SPAM);
        ann = join("Ann");
        bob = join("Bob");
        chat(bob, "hi");
        assertTrue(got(bob).contains("The chat is disabled right now."));
        // Bob's refused line must not reach Ann.
        assertEquals("", got(ann));
        // Cid holds the bypass permission, so his line gets through while the chat is disabled.
        chat(join("Cid", "lightchat.chatdisable.bypass"), "hi");
        assertTrue(got(ann).contains("<Cid> hi"));
        // The console gets no reply of its own; the enable notice goes to the players and names
        // CONSOLE as the one who enabled it.
        assertEquals("", console("chatenable"));
        assertTrue(got(bob).contains("The chat was enabled by CONSOLE."));
        chat(bob, "hi");
        assertTrue(got(ann).contains("<Bob> hi"));
    }

    @Test
    void playerChatClearBlanksOnlyTheSendersChat() throws Exception {
        startWithOpAnnAndBob();
        // Bob has no extra permission, so any player may clear their own chat.
        chat(bob, "/pchatclear");
        assertEquals(101, bob.received.size());
        assertTrue(got(bob).endsWith("Your chat was cleared."));
        assertEquals("", got(ann));
        // The console is refused because it has no chat window to clear.
        assertTrue(console("pchatclear").contains("Only players can use this command."));
    }

    @Test
    void toggleChatHidesOtherPlayersMessages() throws Exception {
        startWithOpAnnAndBob(NO_SPAM);
        chat(bob, "/togglechat");
        assertTrue(got(bob).contains("Chat messages are now hidden."));
        chat(ann, "psst");
        // While hidden, Ann's line does not reach Bob, but his own line still does.
        assertEquals("", got(bob));
        chat(bob, "me");
        assertTrue(got(bob).contains("<Bob> me"));
        chat(bob, "/togglechat");
        assertTrue(got(bob).contains("Chat messages are now shown."));
        chat(ann, "psst");
        assertTrue(got(bob).contains("<Ann> psst"));
    }

    @Test
    void msgAndReplyReachOnlyTheOtherPlayer() throws Exception {
        startWithOpAnnAndBob();
        Player cid = join("Cid");
        chat(ann, "/msg Bob see you at spawn");
        // Ann sees the outgoing form and Bob the incoming form plus a note-block sound. got joins
        // the recorded lines with a newline.
        assertEquals("[Ann] [You → Bob] see you at spawn", got(ann));
        assertEquals("[Bob] [Ann → You] see you at spawn\n[Bob sound] BLOCK_NOTE_BLOCK_PLING", got(bob));
        // The reply goes to Bob's last partner, Ann, without naming her.
        chat(bob, "/reply on my way");
        assertTrue(got(ann).contains("[Bob → You] on my way"));
        // Cid has taken part in no private message, so he has no reply target.
        chat(cid, "/reply hello");
        assertTrue(got(cid).contains("You have nobody to reply to."));
    }

    @Test
    void msgRefusesBadTargetsAndFilteredText() throws Exception {
        startWithOpAnnAndBob();
        // A target without message text gives the usage line.
        chat(bob, "/msg Ann");
        assertTrue(got(bob).contains("Usage: /msg <player> <message>"));
        chat(bob, "/msg Zed hello");
        assertTrue(got(bob).contains("Player Zed is not online."));
        // Neither the domain nor the swear word gets through, and neither message reaches Ann, as
        // the check below confirms.
        chat(bob, "/msg Ann visit mycraft.net");
        assertTrue(got(bob).contains("Advertising is not allowed!"));
        chat(bob, "/msg Ann you idiot");
        assertTrue(got(bob).contains("Please don't swear!"));
        assertEquals("", got(ann));
        assertTrue(console("msg Ann hi").contains("Only players can use this command."));
    }

    @Test
    void doNotDisturbToggles() throws Exception {
        startWithOpAnnAndBob();
        chat(bob, "/dnd");
        assertTrue(got(bob).contains("Do Not Disturb mode is now on."));
        chat(bob, "/dnd");
        assertTrue(got(bob).contains("Do Not Disturb mode is now off."));
    }

    @Test
    void broadcastAndAnnounceReachEveryone() throws Exception {
        startWithOpAnnAndBob();
        assertRefused(bob, "/broadcast hi");
        chat(ann, "/broadcast");
        assertTrue(got(ann).contains("Usage: /broadcast <message>"));
        // The &a colour code is removed by got, leaving plain text. The console receives the
        // broadcast too.
        chat(ann, "/broadcast &aserver restart");
        assertEquals("[Bob] [Broadcast] server restart", got(bob));
        assertTrue(got(server.getConsoleSender().received).contains("[Broadcast] server restart"));
        assertRefused(bob, "/announce hi");
        chat(ann, "/announce event at noon");
        // The announcement reaches Bob as three lines, with the text itself in the middle one.
        List<String> lines = List.of(got(bob).split("\n"));
        assertEquals(3, lines.size());
        assertEquals("[Bob] event at noon", lines.get(1));
    }

    @Test
    void titleSubtitleAndActionBarReachEveryone() throws Exception {
        startWithOpAnnAndBob();
        assertRefused(bob, "/title hi");
        chat(ann, "/title");
        assertTrue(got(ann).contains("Usage: /title <message>"));
        chat(ann, "/title &6Welcome");
        // Each kind is recorded under its own tag, such as "[Bob title]", with its colour codes
        // stripped.
        assertEquals("[Bob title] Welcome", got(bob));
        chat(ann, "/subtitle Enjoy");
        assertEquals("[Bob subtitle] Enjoy", got(bob));
        chat(ann, "/actionbar Hurry");
        assertEquals("[Bob actionbar] Hurry", got(bob));
    }

    @Test
    void websiteAndDiscordShowTheirLinks() throws Exception {
        // Only the discord link is set. The website link comes from the config.yml that start
        // copies from the plugin's resources.
        start("config.yml:discord=https://discord.gg/lightchat");
        // A local ann that shadows the field. No operator or Bob is needed here.
        Player ann = join("Ann");
        chat(ann, "/website");
        assertTrue(got(ann).contains("Website: https://example.com"));
        chat(ann, "/discord");
        assertTrue(got(ann).contains("Discord: https://discord.gg/lightchat"));
    }

    @Test
    void pingRatesTheLatency() throws Exception {
        startWithOpAnnAndBob();
        bob.setPing(30);
        chat(bob, "/ping");
        assertEquals("[Bob] Your ping: 30ms (excellent)", got(bob));
        bob.setPing(150);
        chat(bob, "/ping");
        assertEquals("[Bob] Your ping: 150ms (medium)", got(bob));
        assertTrue(console("ping").contains("Only players can use this command."));
    }

    @Test
    void liveAnnouncesAStreamAndCompletesPlatforms() throws Exception {
        startWithOpAnnAndBob();
        // Bob needs no permission to go live. Everyone online, including Ann, gets a title, a
        // subtitle, the link line with its click action, and a sound.
        chat(bob, "/live twitch");
        String seen = got(ann);
        assertTrue(seen.contains("[Ann title] [Live] On air!"));
        assertTrue(seen.contains("[Ann subtitle] Live on twitch"));
        assertTrue(seen.contains("The stream on twitch has started: https://twitch.tv/example"));
        assertTrue(seen.contains("<click: https://twitch.tv/example>"));
        assertTrue(seen.contains("[Ann sound] ENTITY_PLAYER_LEVELUP"));
        // The link form announces a custom address in place of a platform's.
        chat(bob, "/live link https://example.com/live");
        assertTrue(got(ann).contains("has started: https://example.com/live"));
        chat(bob, "/live mixer");
        assertTrue(got(bob).contains("Invalid platform. Available platforms: twitch, youtube, kick"));
        // Completing "t" after /live keeps only the platform that starts with it.
        assertEquals(List.of("twitch"), server.tabComplete(ann, "/live t"));
        // A restart with live.enabled set to false makes the command refuse.
        start("config.yml:live.enabled=false");
        Player cid = join("Cid");
        chat(cid, "/live twitch");
        assertTrue(got(cid).contains("Live feature is disabled."));
    }

    @Test
    void countdownShowsNumbersUntilItEndsOrStops() throws Exception {
        startWithOpAnnAndBob();
        assertRefused(bob, "/countdown title 3");
        chat(ann, "/countdown spin 3");
        assertTrue(got(ann).contains("Invalid mode."));
        chat(ann, "/countdown title x");
        assertTrue(got(ann).contains("That is not a number."));
        chat(ann, "/countdown title 2");
        assertTrue(got(ann).contains("Countdown started."));
        // The first number shows after one tick and each later number 20 ticks after the one
        // before.
        server.tick(1);
        assertTrue(got(bob).contains("[Bob title] 2"));
        server.tick(20);
        assertTrue(got(bob).contains("[Bob title] 1"));
        // After the last number Bob gets only the finishing sound, since assertEquals matches his
        // whole inbox.
        server.tick(20);
        assertEquals("[Bob sound] ENTITY_PLAYER_LEVELUP", got(bob));
        chat(ann, "/countdown actionbar 5");
        // The stop comes before any tick, so the actionbar countdown never shows and 40 ticks
        // bring Bob nothing.
        chat(ann, "/countdown stop");
        assertTrue(got(ann).contains("Countdown stopped."));
        server.tick(40);
        assertEquals("", got(bob));
        chat(ann, "/countdown stop");
        assertTrue(got(ann).contains("You have no running countdown."));
        // Completing "s" gives both modes that start with it, in the order shown.
        assertEquals(List.of("subtitle", "stop"), server.tabComplete(ann, "/countdown s"));
    }
}
