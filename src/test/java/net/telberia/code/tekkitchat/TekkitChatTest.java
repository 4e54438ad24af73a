/*
 * Each test drives the plug-in through Server exactly as players would. It writes a config.yml
 * into a fresh temporary folder, starts a Server, and feeds it input lines with type: join, quit,
 * "name: text" or "name: /command". It then checks what each Player received through raw or read.
 * Both of these empty the player's message list, so every read sees only what arrived since the
 * previous one. The server field holds the current server: start stops any earlier one first, and
 * the @After method stops the last.
 */
package net.telberia.code.tekkitchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the plug-in, run on the stand-in server as players use it.
 */
public class TekkitChatTest {
	/**
	 * Entries sit two spaces under channels: and the text ends in a newline, so tests can append
	 * more channels directly. Some tests call replace on exact substrings such as "can-leave:
	 * false"; if that substring stops occurring, replace changes nothing and the test runs against
	 * the unchanged config.
	 */
	private static final String CHANNELS = "channels:\n"
			+ "  global: {prefix: '&aG', default-channel: true, join-on-join: true, can-leave: false, announce-participation: true}\n"
			+ "  trade: {prefix: T, password: secret, announce-participation: true}\n"
			+ "  staff: {prefix: S, requires-permission: true, join-on-join: true, chat-color: c}\n";

	/**
	 * Permissions are the words from the fourth one on in a "join" line, so "join alice world " +
	 * STAFF must name the world before the node.
	 */
	private static final String STAFF = "TekkitChat.channel.staff";

	/**
	 * start calls newFolder each time, so every restart, even within one test, gets an empty
	 * folder holding no config or data from an earlier start.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Null until the first start.
	 */
	private Server server;

	/** Starts the server on a new folder holding the given config.yml, or none when null. */
	private File start(String config) throws Exception {
		// The previous server's plug-in is disabled before a new one is enabled; the new Server's
		// constructor also replaces Bukkit.server.
		if (server != null)
			server.stop();
		File root = folder.newFolder();
		// This must match the data folder that Server.start builds as plugins/<name from
		// plugin.yml>, or the plug-in never sees the written config.
		File configFile = new File(root, "plugins/TekkitChat/config.yml");
		if (config != null) {
			// The new folder is empty, so the parent directories must exist before Files.write can
			// create the file.
			configFile.getParentFile().mkdirs();
			Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		// The config file is returned even when none was written, so a test can check whether the
		// plug-in created its own default.
		server = Server.start(root);
		return configFile;
	}

	/**
	 * Lines run in order through Server.handle, which catches and prints RuntimeExceptions, so a
	 * plug-in error fails a test only through the assertions that follow.
	 */
	private void type(String... lines) {
		for (String line : lines)
			server.handle(line);
	}

	/** What the player received since the last read, a line each. */
	private String raw(String name) {
		// getReceivedMessages returns the player's own list, not a copy, so the clear below really
		// empties it. A name that is not online yields null here and throws.
		List<String> messages = server.getPlayerExact(name).getReceivedMessages();
		// With no messages this gives "", which several assertions expect.
		String text = String.join("\n", messages);
		messages.clear();
		return text;
	}

	/** What the player received since the last read, without colour codes. */
	private String read(String name) {
		return ChatColor.stripColor(raw(name));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void enableLoadsConfiguredChannelsOrDisablesThePlugin() throws Exception {
		// "broken" has no prefix and is expected to be skipped, while "odd" names chat colour z,
		// which is not a known code, and is still expected to load.
		start(CHANNELS + "  broken: {join-on-join: true}\n  odd: {prefix: O, chat-color: z}\n");
		// alice holds the staff node, so the permission-limited staff channel appears in her list.
		type("join alice world " + STAFF, "alice: /tc list");
		String list = read("alice");
		assertTrue(list.contains(" - (G) global") && list.contains(" - (T) trade") && list.contains(" - (S) staff"));
		assertTrue(list.contains(" - (O) odd"));
		assertFalse(list.contains("broken"));

		// These are, in order: no channels, two default channels, and no default channel. Each is
		// expected to make the plug-in disable itself, which Server.dispatch reports as "Unknown
		// command" because the plug-in is no longer enabled.
		String[] badConfigs = { "channels: {}\n",
				"channels:\n  a: {prefix: A, default-channel: true}\n  b: {prefix: B, default-channel: true}\n",
				"channels:\n  a: {prefix: A}\n" };
		for (String config : badConfigs) {
			start(config);
			type("join bob", "bob: /tc list");
			// The config text serves as the assertion message, naming which case failed.
			assertEquals(config, "Unknown command: /tc", read("bob"));
		}

		// With no config file, the plug-in is expected to write one whose default channel has
		// prefix G.
		File written = start(null);
		assertTrue(written.exists());
		type("join carol", "carol: hi");
		assertEquals("G <carol> hi", read("carol"));
	}

	@Test
	public void comingOnlineJoinsPermittedAutoJoinChannelsAndTalksInTheDefault() throws Exception {
		// Although trade also gets join-on-join here, bob is still refused there, so joining at
		// login is expected to pass over a channel that needs a password.
		start(CHANNELS.replace("password: secret", "password: secret, join-on-join: true"));
		type("join alice world " + STAFF, "join bob", "alice: #S for staff", "bob: #S for staff", "bob: #T deal",
				"bob: hello");
		// Only the join announcements from global appear, since staff does not announce
		// participation.
		assertEquals("alice joined the global channel\nbob joined the global channel\nS <alice> for staff\nG <bob> hello",
				read("alice"));
		assertEquals("bob joined the global channel\n"
				+ "You can't send messages to the channel staff until you've joined it\n"
				+ "You can't send messages to the channel trade until you've joined it\nG <bob> hello", read("bob"));
	}

	@Test
	public void goingOfflineLeavesEveryChannelAndTellsAnnouncingOnes() throws Exception {
		// quiet is joined at login but has no announce-participation, so leaving it must be
		// silent.
		start(CHANNELS + "  quiet: {prefix: Q, join-on-join: true}\n");
		type("join alice", "join bob", "join carol");
		read("bob");
		// Switching bob to quiet makes the second member list come from that channel.
		type("quit alice", "bob: /tc list members", "bob: /ch Q", "bob: /tc list members");
		String text = read("bob");
		assertTrue(text.startsWith("alice left the global channel\nMember list in global:"));
		assertTrue(text.contains("Member list in quiet:"));
		assertFalse(text.contains(" - alice") || text.contains("left the quiet"));
	}

	@Test
	public void chatReachesPermittedParticipantsInTheRightWorlds() throws Exception {
		// nether is limited to world_nether, while build covers every world except it.
		start(CHANNELS + "  nether: {prefix: N, join-on-join: true, worlds-include: [world_nether]}\n"
				+ "  build: {prefix: B, join-on-join: true, worlds-exclude: [world_nether]}\n");
		type("join alice world " + STAFF, "join bob world " + STAFF, "join carol world_nether");
		// The raw calls here discard the join messages so that the next reads start empty.
		raw("alice");
		raw("bob");
		raw("carol");
		type("alice: hello");
		// The prefix "&aG" is translated to a colour, followed by a reset. Global has no
		// chat-color, so the message itself follows a plain reset. carol gets it even in
		// world_nether because global has no world limits.
		assertEquals("\u00a7aG\u00a7r <alice> \u00a7rhello", raw("carol"));
		raw("alice");
		raw("bob");
		type("alice: /ch staff", "alice: secret");
		// Staff's chat-color c colours the message text, while carol lacks the node and receives
		// nothing.
		assertEquals("S\u00a7r <alice> \u00a7csecret", raw("bob"));
		assertEquals("", raw("carol"));

		type("bob: /ch staff");
		// Revoked while online; the plug-in is expected to notice on the next staff message and
		// move bob to global.
		server.getPlayerExact("bob").setPermission(STAFF, false);
		type("alice: again", "bob: #S still here?");
		assertTrue(read("bob").contains("You have been removed from the staff channel due to no longer having permission"
				+ " to chat there. You have been automatically placed in the global channel.\n"
				+ "You can't send messages to the channel staff until you've joined it"));
		assertEquals("You're now talking to the staff channel.\nS <alice> secret\nS <alice> again", read("alice"));

		type("alice: #N up there", "carol: #N down here", "alice: #B builders", "carol: #B up?");
		// alice stands in "world", outside nether, so her #N is refused but her #B goes through.
		assertEquals("You cannot chat in nether in the world you are currently in.\nB <alice> builders", read("alice"));
		assertEquals("B <alice> builders", read("bob"));
		assertEquals("N <carol> down here\nYou cannot chat in build in the world you are currently in.", read("carol"));

		// Global can now be left, so after bob leaves it the removal message carries no sentence
		// about being placed in the global channel.
		start(CHANNELS.replace("can-leave: false", "can-leave: true"));
		type("join alice world " + STAFF, "join bob world " + STAFF, "bob: /tc leave global", "bob: /ch S");
		read("bob");
		server.getPlayerExact("bob").setPermission(STAFF, false);
		type("alice: #S hi");
		assertEquals("You left the staff channel\nYou have been removed from the staff channel due to no longer having"
				+ " permission to chat there.", read("bob"));
	}

	@Test
	public void hashChannelSendsToOrActivatesAJoinedChannel() throws Exception {
		start(CHANNELS);
		type("join alice", "join bob", "alice: /tc join trade secret", "bob: /tc join trade secret");
		read("alice");
		read("bob");
		// "#name" or "#prefix" with text sends once, while "#trade" alone makes trade current for
		// later plain chat.
		type("alice: #trade by name", "alice: #T by prefix", "alice: #trade", "alice: now current", "alice: #nope hi",
				"alice: #staff hi");
		assertEquals("T <alice> by name\nT <alice> by prefix\nT <alice> now current", read("bob"));
		assertEquals("T <alice> by name\nT <alice> by prefix\nYou're now talking to the trade channel.\n"
				+ "T <alice> now current\nNo channel named nope exists\n"
				+ "You can't send messages to the channel staff until you've joined it", read("alice"));
	}

	@Test
	public void joinChecksPermissionAndPassword() throws Exception {
		start(CHANNELS);
		type("join alice", "join bob", "alice: /tc join trade secret");
		read("alice");
		read("bob");
		// The replies show the order of checks: permission first, then a missing password, then a
		// wrong one. The successful join is announced to everyone in trade, bob included.
		type("bob: /tc join staff", "bob: /tc join trade", "bob: /tc join trade wrong", "bob: /tc join trade secret");
		assertEquals("You do not have permission to join the staff channel\n"
				+ "The trade channel requires a password to join\n"
				+ "You entered the wrong password for the trade channel\nbob joined the trade channel", read("bob"));
		assertEquals("bob joined the trade channel", read("alice"));
	}

	@Test
	public void leaveRefusesOtherChannelsAndFallsBackToTheDefault() throws Exception {
		start(CHANNELS);
		type("join alice", "join bob");
		read("alice");
		type("alice: /tc leave trade", "alice: /tc leave global");
		assertEquals("You are not in the trade channel\nYou are not allowed to leave the global channel", read("alice"));

		type("alice: /tc join trade secret", "alice: /ch trade", "bob: /tc join trade secret");
		read("alice");
		read("bob");
		// Leaving the current channel returns alice to the default one, so "back home" goes to
		// global.
		type("alice: /tc leave trade", "alice: back home");
		assertEquals("You left the trade channel\nG <alice> back home", read("alice"));
		assertEquals("alice left the trade channel\nG <alice> back home", read("bob"));

		start(CHANNELS.replace("can-leave: false", "can-leave: true"));
		type("join alice", "join bob");
		read("alice");
		// Once alice leaves her only channel she has no current channel. Her chat is dropped, and
		// each channel-bound command is refused as if she held no admin rights.
		type("alice: /tc leave global", "alice: gone", "alice: /tc list members", "alice: /tc kick bob",
				"alice: /tc addadmin bob", "alice: /tc removeadmin bob");
		assertEquals("You left the global channel\nYou're not talking to any channel.\n"
				+ "You can only kick players from channels where you are an administrator.\n"
				+ "You can only add administrators to channels where you are an administrator.\n"
				+ "You can only remove administrators from channels where you are an administrator.", read("alice"));
		assertFalse(read("bob").contains("gone"));
	}

	@Test
	public void activateByNameOrPrefixAndChOnlyForJoinedChannels() throws Exception {
		start(CHANNELS);
		type("join alice", "alice: /tc join trade secret");
		read("alice");
		type("alice: /tc activate trade", "alice: a", "alice: /tc activate G", "alice: b", "alice: /ch T", "alice: c",
				"alice: /ch staff");
		assertEquals("You're now talking to the trade channel.\nT <alice> a\n"
				+ "You're now talking to the global channel.\nG <alice> b\n"
				+ "You're now talking to the trade channel.\nT <alice> c\n"
				+ "You're not currently participating in the staff channel.\nTo join, type /tc join staff.", read("alice"));
	}

	@Test
	public void createMakesTheCreatorAdminParticipantAndCurrent() throws Exception {
		start(CHANNELS);
		type("join alice", "join bob");
		read("alice");
		read("bob");
		// The creator becomes a participant and admin of mine with it current. bob is not in it,
		// so the kick fails on membership; the second create runs into the admin limit of one.
		type("alice: /tc create mine M", "alice: mine now", "alice: /tc list members", "alice: /tc kick bob",
				"alice: /tc create two W");
		assertEquals("alice joined the mine channel\nM <alice> mine now\nMember list in mine:\n - alice\n"
				+ "bob is not a participant of the mine channel.\n"
				+ "You can only administer up to 1 channel(s) at once.", read("alice"));

		// "&cM" is expected to clash with M, so prefixes must be compared without their colour
		// codes. "LONG" has four characters, one more than allowed.
		type("bob: /tc create mine X", "bob: /tc create other &cM", "bob: /tc create other LONG");
		assertEquals("A channel named mine already exists\nA channel with the prefix &cM already exists\n"
				+ "A channel's prefix can only be 3 characters or less.", read("bob"));
	}

	@Test
	public void removeByAnAdminTellsAndRemovesEveryParticipant() throws Exception {
		start(CHANNELS);
		type("join alice", "join bob", "alice: /tc create mine M", "bob: /tc join mine", "bob: /ch mine");
		read("alice");
		read("bob");
		// bob is not an admin, so only alice's remove succeeds; bob's next chat then falls back to
		// global.
		type("bob: /tc remove mine", "alice: /tc remove mine", "bob: after", "bob: /tc list");
		String text = read("bob");
		assertTrue(text.startsWith("Only an administrator of a channel can remove it\n"));
		assertTrue(text.contains("The mine channel was removed by its owner") && text.contains("G <bob> after"));
		assertFalse(text.contains("(M) mine"));
		assertTrue(read("alice").contains("The mine channel was removed by its owner"));
	}

	@Test
	public void listShowsPermittedChannelsOrMembers() throws Exception {
		start(CHANNELS);
		type("join alice world " + STAFF, "join bob");
		read("bob");
		type("alice: /tc list channels", "bob: /tc list");
		assertTrue(read("alice").contains(" - (S) staff"));
		String channels = read("bob");
		assertTrue(channels.contains(" - (G) global") && channels.contains(" - (T) trade"));
		assertFalse(channels.contains("staff"));

		// An unknown list type is expected to print the usage, which includes the "/tc list
		// [type]" line.
		type("bob: /tc list members", "bob: /tc list nonsense");
		String text = read("bob");
		assertTrue(text.startsWith("Member list in global:") && text.contains(" - alice") && text.contains(" - bob"));
		assertTrue(text.contains("/tc list [type]"));
	}

	@Test
	public void addAdminChecksCallerTargetMembershipAndLimit() throws Exception {
		start(CHANNELS);
		// carol already administers hers, which puts her at the one-channel limit before alice
		// tries to add her to mine.
		type("join alice", "join bob", "join carol", "join dave", "alice: /tc create mine M", "bob: /tc join mine",
				"carol: /tc create hers H", "carol: /tc join mine");
		read("alice");
		read("bob");
		type("bob: /tc addadmin carol", "alice: /tc addadmin zed", "alice: /tc addadmin dave",
				"alice: /tc addadmin carol", "alice: /tc addadmin bob");
		assertEquals("You can only add administrators to channels where you are an administrator.", read("bob"));
		assertEquals("No player named zed is currently online.\n"
				+ "You can only add members of a channel as administrators. dave has not joined mine.\n"
				+ "A player can only administer up to 1 channel(s) at once. carol is already at that limit.\n"
				+ "bob was added as an administrator to mine", read("alice"));
		// bob's kick now fails on dave's membership rather than on admin rights, which shows the
		// addadmin took effect.
		type("bob: /ch mine", "bob: /tc kick dave");
		assertEquals("You're now talking to the mine channel.\ndave is not a participant of the mine channel.",
				read("bob"));
	}

	@Test
	public void removeAdminChecksCallerTargetAndKeepsTheLastAdmin() throws Exception {
		start(CHANNELS);
		type("join alice", "join bob", "join carol", "alice: /tc create mine M", "bob: /tc join mine",
				"alice: /tc addadmin bob");
		read("alice");
		// Once bob loses admin rights his kick of alice is refused, and alice stays as mine's last
		// admin.
		type("carol: /tc removeadmin alice", "alice: /tc removeadmin carol", "alice: /tc removeadmin bob",
				"alice: /tc removeadmin alice", "bob: /ch mine", "bob: /tc kick alice");
		assertTrue(read("carol").endsWith("You can only remove administrators from channels where you are an administrator."));
		assertEquals("carol is not an administrator of mine.\nbob was removed as an administrator from mine\n"
				+ "You can not remove yourself as administrator from a channel where you are the only administrator. "
				+ "Either remove the channel, or add another person as administrator first.", read("alice"));
		assertTrue(read("bob").endsWith("You can only kick players from channels where you are an administrator."));
	}

	@Test
	public void kickRemovesAParticipantAndTellsTheOthers() throws Exception {
		start(CHANNELS);
		type("join alice", "join bob", "join carol", "join dave", "alice: /tc create mine M", "bob: /tc join mine",
				"carol: /tc join mine", "bob: /ch mine");
		read("alice");
		read("bob");
		read("carol");
		// carol's final message checks that kicking really removed her as a participant.
		type("bob: /tc kick carol", "alice: /tc kick zed", "alice: /tc kick dave", "alice: /tc kick carol",
				"carol: #mine let me in");
		assertEquals("You can only kick players from channels where you are an administrator.\n"
				+ "carol was kicked out of the mine channel", read("bob"));
		assertEquals("No player named zed is currently online.\ndave is not a participant of the mine channel.\n"
				+ "carol was kicked out of the mine channel", read("alice"));
		assertEquals("You can't send messages to the channel mine until you've joined it", read("carol"));
	}

	@Test
	public void usageForMissingOrUnknownSubcommandAndRefusalForTheConsole() throws Exception {
		start(CHANNELS);
		type("join alice");
		read("alice");
		type("alice: /tc", "alice: /tc dance");
		String usage = read("alice");
		assertTrue(usage.startsWith("/tc create <channel> <prefix> [password]"));
		// This counts the usage lines printed for the bare /tc and for the unknown subcommand
		// together.
		assertEquals(18, usage.split("\n").length);

		// The console sender prints to System.out, so that stream is swapped for a buffer and
		// restored in finally, even when type throws.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			// A line starting with "/" is sent from the console, not from a player.
			type("/tc list");
		} finally {
			System.setOut(out);
		}
		// trim removes the newline that println adds.
		assertEquals("[console] This command can only be used as a player!", console.toString("UTF-8").trim());
	}

	@Test
	public void highlightColorAndDebugLogFollowTheSettings() throws Exception {
		final List<String> log = new ArrayList<String>();
		// Logger.getLogger returns one shared logger per name, so the handler is removed in
		// finally to keep it from collecting messages in later tests.
		Logger logger = Logger.getLogger("TekkitChat");
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		logger.addHandler(handler);
		try {
			start("highlight-color: a\ndebug: true\n" + CHANNELS);
			type("join alice", "alice: /tc join nope");
			assertTrue(raw("alice").endsWith("No channel named \u00a7anope\u00a7r exists"));
			assertTrue(log.contains("[global] Requires permission: false"));

			start("highlight-color: l\n" + CHANNELS);
			log.clear();
			type("join alice", "alice: /tc join nope");
			assertTrue(raw("alice").endsWith("No channel named \u00a76nope\u00a7r exists"));
			assertFalse(log.contains("[global] Requires permission: false"));
		} finally {
			logger.removeHandler(handler);
		}
	}
}
