/*
 * Drives the plugin through the stub console server and checks what it prints. Before each test
 * the config and save files are deleted, System.out is captured into a buffer, and a new Server
 * loads and enables the plugin. Commands are typed with dispatch, broadcasts are produced by
 * advancing ticks, and players are imitated by TestPlayer, which records its messages. Persistence
 * tests call onDisable and then load again, so a new plugin reads back the file the old one wrote.
 */
package de.lanvano.travoriabroadcaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Loads the plugin as the console server does and types its commands; the server's working
 * directory is target/, so plugins/LanvanoBroadcaster/ lies there.
 */
class LanvanoBroadcasterTest {

	/**
	 * Resolved against the working directory, so both tests and the plugin see the same
	 * plugins/LanvanoBroadcaster folder.
	 */
	private static final Path DATA = Paths.get("plugins", "LanvanoBroadcaster");
	/**
	 * Creates broadcast 0 with one line, a one-minute runtime and a 3-second period, and starts it.
	 */
	private static final String[] RUNNING_SALE = {"travBC new Sale", "travBC addLine Hello", "travBC editRuntime 1", "travBC editReminder 0.05", "travBC start"};

	/**
	 * Both the console sender and broadcastMessage print to System.out, so replies and broadcasts
	 * land here alike. It is reset before each command or run of ticks, so each returned string
	 * holds only that step's output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream systemOut;
	private Server server;
	private LanvanoBroadcaster plugin;

	@BeforeEach
	void enable() throws Exception {
		// Deleting both files makes the plugin start with its shipped config and no broadcasts.
		// Without this, state saved by an earlier test would carry over, whatever order the tests
		// run in.
		Files.deleteIfExists(DATA.resolve("config.yml"));
		Files.deleteIfExists(DATA.resolve("saves.yml"));
		systemOut = System.out;
		// UTF-8 here matches the decoding in console and tick, so the section sign in color codes
		// survives the round trip. The stream is swapped before load, so output printed while
		// enabling is captured too.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		load();
	}

	@AfterEach
	void restoreOut() {
		System.setOut(systemOut);
	}

	private void load() throws Exception {
		// The Server constructor points Bukkit.server at itself, so the new plugin's scheduled
		// tasks run on this server's ticks. The previous server and its tasks are simply dropped.
		server = new Server();
		plugin = (LanvanoBroadcaster) server.load();
	}

	private void loadWithConfig(String config) throws Exception {
		// The file is written before load because the stub's saveDefaultConfig copies the shipped
		// config only when no file exists. The plugin therefore reads these values when it is
		// enabled.
		Files.writeString(DATA.resolve("config.yml"), config);
		load();
	}

	/**
	 * Types the line at the console and returns what was printed.
	 */
	private String console(String line) {
		out.reset();
		server.dispatch(server.getConsoleSender(), line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private void expect(String line, String reply) {
		String printed = console(line);
		// The test checks contains rather than equality, so extra output such as a following usage
		// line does not fail it. The failure message shows everything that was printed.
		assertTrue(printed.contains(reply), line + " printed: " + printed);
	}

	private void typeAll(String... lines) {
		for(String line : lines) {
			console(line);
		}
	}

	/**
	 * Runs the server for that many ticks and returns what was broadcast.
	 */
	private String tick(int ticks) {
		out.reset();
		// Each tick runs every task that is due, at 20 ticks per second of broadcast time.
		for(int i = 0; i < ticks; i++) {
			server.tick();
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * A TestPlayer built with false has no permission at all. One built with true has only
	 * travBroad.user.
	 */
	private static class TestPlayer implements Player {

		private final boolean permitted;
		private final List<String> messages = new ArrayList<String>();

		TestPlayer(boolean permitted) {
			this.permitted = permitted;
		}

		@Override
		public void sendMessage(String message) {
			messages.add(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return permitted && permission.equals("travBroad.user");
		}
	}

	private List<String> typeAs(TestPlayer player, String line) {
		// The same list is returned and cleared on the next call, so callers must read it before
		// typing again as that player.
		player.messages.clear();
		server.dispatch(player, line);
		return player.messages;
	}

	@Test
	void enableWritesConfigAndRegistersTheCommand() throws Exception {
		String config = Files.readString(DATA.resolve("config.yml"));
		assertTrue(config.contains("defaultColor: GOLD"), config);
		assertTrue(config.contains("minimumReminderMinutes: 0"), config);
		expect("travBroadcaster", "Version: 0.1");
	}

	@Test
	void bareCommandShowsInfoAndWarnsPlayersWithoutPermission() {
		expect("travBC", "/travBroadcaster help for command list");
		assertFalse(console("travBC").contains("permission"));
		List<String> reply = typeAs(new TestPlayer(false), "travBC");
		// The warning is the last message, after the info lines that every sender gets.
		assertEquals(ChatColor.RED + "You don't have the permission to use this plugin.", reply.get(reply.size() - 1));
	}

	@Test
	void helpShowsPagesAndRefusesAPageThatIsNoNumber() {
		expect("travBC help", "/travBC sel [id]");
		expect("travBC ? 2", "/travBC editRuntime");
		expect("travBC help two", "Wrong format!");
	}

	@Test
	void newGivesTheNextIdAndSelectsIt() {
		expect("travBC new Sale", "Broadcast created with ID 0 and selected.");
		expect("travBC new Event", "Broadcast created with ID 1 and selected.");
		assertEquals("Event", plugin.getBroadcast(1).getName());
		expect("travBC info", "'Event'");
	}

	@Test
	void listShowsEveryBroadcast() {
		typeAll("travBC new Sale", "travBC new Event");
		expect("travBC list", ChatColor.YELLOW + "'Sale' " + ChatColor.GOLD + "(0)\n" + ChatColor.YELLOW + "'Event' " + ChatColor.GOLD + "(1)");
	}

	@Test
	void selectPicksABroadcastAndAnswersBadIdsWithTheUsage() {
		typeAll("travBC new Sale", "travBC new Event");
		expect("travBC sel 0", "Broadcast with ID 0 selected!");
		console("travBC addLine Hello");
		assertEquals(Arrays.asList("Hello"), plugin.getBroadcast(0).getMsg());
		expect("travBC select", "Too few arguments!\n" + ChatColor.YELLOW + "/travBC sel [id]");
		expect("travBC sel x", "Wrong format!\n" + ChatColor.YELLOW + "/travBC sel [id]");
		expect("travBC sel 7", "Requested ID does not exist!\n" + ChatColor.YELLOW + "/travBC sel [id]");
	}

	@Test
	void infoShowsLinesRuntimeReminderAndColorOrTimeLeft() {
		typeAll("travBC new Sale", "travBC addLine Hello world", "travBC editRuntime 1 2 3", "travBC editReminder 2", "travBC editColor red");
		String info = console("travBC info");
		assertTrue(info.contains("1: Hello world\nRuntime (d:h:m): 1:2:3\nRemindertime (in min): 2\nColor: RED"), info);
		console("travBC start");
		// Moving the start 90 seconds back shortens the runtime. 1 day 2 hours 3 minutes is 1563
		// minutes; minus 1.5 leaves 1561.5, and its whole minutes, 1561, show as 1:2:1.
		plugin.getBroadcast(0).setStartTime(System.currentTimeMillis() - 90000);
		expect("travBC info", "Time left (d:h:m): 1:2:1");
	}

	@Test
	void linesAreAddedEditedAndRemovedByNumberFromOne() {
		typeAll("travBC new Sale", "travBC addLine Hello big world", "travBC addLine Second");
		expect("travBC editLine 1 Hi there", "Edit successfully.");
		expect("travBC editLine 3 Bad", "Wrong format!");
		expect("travBC removeLine 0", "Wrong format!");
		expect("travBC removeLine 2", "Line successfully removed!");
		assertEquals(Arrays.asList("Hi there"), plugin.getBroadcast(0).getMsg());
	}

	@Test
	void editRuntimeReadsMinutesHoursAndDays() {
		console("travBC new Sale");
		expect("travBC editRuntime 5", "Edit successfully.");
		assertEquals(5 * 60000, plugin.getBroadcast(0).getRuntime());
		console("travBC editRuntime 2 30");
		assertEquals(150 * 60000, plugin.getBroadcast(0).getRuntime());
		console("travBC editRuntime 1 2 30");
		// 1 day, 2 hours and 30 minutes is 1440 + 120 + 30 = 1590 minutes, and 1590 × 60000 ms =
		// 95400000.
		assertEquals(95400000, plugin.getBroadcast(0).getRuntime());
		expect("travBC info", "Runtime (d:h:m): 1:2:30");
	}

	@Test
	void editRuntimeRefusesHoursOver23MinutesOver59AndZero() {
		typeAll("travBC new Sale", "travBC editRuntime 7");
		// Every line is refused and the runtime set just before, 7 minutes, stays.
		for(String line : new String[] {"travBC editRuntime 24 0", "travBC editRuntime 60", "travBC editRuntime 0 0 0", "travBC editRuntime x"}) {
			expect(line, "Wrong format!\n" + ChatColor.YELLOW + "/travBC editRuntime");
		}
		assertEquals(7 * 60000, plugin.getBroadcast(0).getRuntime());
	}

	@Test
	void editReminderTurnsFractionalMinutesIntoTicks() {
		console("travBC new Sale");
		expect("travBC editReminder 2.5", "Edit successfully.");
		// 2.5 minutes is 150 seconds, and 150 × 20 ticks = 3000.
		assertEquals(3000, plugin.getBroadcast(0).getReminderTicks());
	}

	@Test
	void editReminderRefusesLessThanTheConfiguredMinimum() throws Exception {
		loadWithConfig("defaultColor: GOLD\nminimumReminderMinutes: 1.5\n");
		typeAll("travBC new Sale", "travBC editReminder 2");
		expect("travBC editReminder 1", "Minimum minutes is 1.5!");
		// The refused value leaves the earlier 2 minutes, which is 2 × 60 × 20 = 2400 ticks.
		assertEquals(2400, plugin.getBroadcast(0).getReminderTicks());
	}

	@Test
	void colorsAreListedSetInAnyCaseAndNewBroadcastsTakeTheDefault() throws Exception {
		String list = console("travBC colorlist");
		assertTrue(list.contains(ChatColor.DARK_RED + "DARK_RED, ") && !list.contains("MAGIC"), list);
		loadWithConfig("defaultColor: AQUA\nminimumReminderMinutes: 0\n");
		console("travBC new Sale");
		assertEquals(ChatColor.AQUA, plugin.getBroadcast(0).getColor());
		expect("travBC editColor dark_Red", "Edit successfully.");
		assertEquals(ChatColor.DARK_RED, plugin.getBroadcast(0).getColor());
		expect("travBC editColor pink", "Could not read color");
	}

	@Test
	void startBroadcastsEachLineInItsColorAtOnceAndEveryPeriod() {
		typeAll("travBC new Sale", "travBC addLine Hello world", "travBC addLine Bye", "travBC editRuntime 1", "travBC editReminder 0.05", "travBC editColor green");
		console("travBC start");
		String lines = ChatColor.GREEN + "Hello world\n" + ChatColor.GREEN + "Bye\n";
		// Reminder 0.05 minutes is 3 seconds, or 60 ticks. The first broadcast comes on tick 1,
		// ticks 2 to 60 stay silent, and tick 61 repeats the lines.
		assertEquals(lines, tick(1));
		assertEquals("", tick(59));
		assertEquals(lines, tick(1));
	}

	@Test
	void startRefusesWhatIsMissingInOrderAndARunningBroadcast() {
		console("travBC new Sale");
		expect("travBC start", "No message set.");
		console("travBC addLine Hello");
		expect("travBC start", "No reminder time/period set.");
		console("travBC editReminder 1");
		expect("travBC start", "No runtime set.");
		console("travBC editRuntime 1");
		// A successful start prints nothing to the sender.
		assertEquals("", console("travBC start"));
		expect("travBC start", "Broadcast is already running!");
	}

	@Test
	void runningBroadcastStopsItselfWhenItsRuntimeIsOver() {
		typeAll(RUNNING_SALE);
		tick(1);
		// Pushing the start back 61 seconds makes the one-minute runtime over. The run on tick 61
		// must then stop the broadcast instead of printing, and the second tick(60) shows that it
		// stays silent afterwards.
		plugin.getBroadcast(0).setStartTime(System.currentTimeMillis() - 61000);
		assertEquals("", tick(60));
		assertFalse(plugin.getBroadcast(0).isRunning());
		assertEquals("", tick(60));
	}

	@Test
	void stopEndsARunningBroadcast() {
		typeAll(RUNNING_SALE);
		expect("travBC stop", "Broadcast successfully stopped.");
		// 61 ticks reach the tick where the next period would have fired.
		assertEquals("", tick(61));
		expect("travBC stop", "Broadcast not running.");
	}

	@Test
	void removeBCRemovesTheBroadcast() {
		typeAll(RUNNING_SALE);
		expect("travBC removeBC", "Broadcast successfully removed!");
		assertTrue(plugin.getBroadcasts().isEmpty());
		assertEquals("", tick(61));
		expect("travBC info", "No broadcast selected!");
	}

	@Test
	void removeBCTellsOtherSendersAndRestartsIdsOnceNoneIsLeft() {
		typeAll("travBC new Sale", "travBC new Event");
		TestPlayer player = new TestPlayer(true);
		typeAs(player, "travBC sel 0");
		console("travBC removeBC 0");
		// The player selected broadcast 0 itself, so the console's removal is reported to that
		// player as well.
		assertEquals(Arrays.asList(ChatColor.GOLD + "Broadcast with ID 0 selected!", "Your selected broadcast was removed!"), player.messages);
		assertEquals(ChatColor.RED + "No broadcast selected!", typeAs(player, "travBC info").get(0));
		// ID 1 still exists, so numbering continues at 2. Once 1 and 2 are also removed, no
		// broadcast is left and the next one gets 0.
		expect("travBC new Party", "ID 2");
		typeAll("travBC removeBC 1", "travBC removeBC 2");
		expect("travBC new Fair", "ID 0");
	}

	@Test
	void anExplicitIdWinsOverTheSelectionAndNeitherIsRefused() {
		// The console's selection is Event (1), the last one created, so an explicit 0 reaches
		// Sale, which has no lines.
		typeAll("travBC new Sale", "travBC new Event", "travBC addLine Hello", "travBC editRuntime 1", "travBC editReminder 1", "travBC start");
		expect("travBC info 0", "'Sale'");
		expect("travBC start 0", "No message set.");
		expect("travBC stop 0", "Broadcast not running.");
		console("travBC removeBC 0");
		assertNull(plugin.getBroadcast(0));
		assertTrue(plugin.getBroadcast(1).isRunning());
		TestPlayer player = new TestPlayer(true);
		// A new player has selected nothing, so each of these subcommands is refused without an
		// id.
		for(String subcommand : new String[] {"info", "removeBC", "start", "stop"}) {
			assertEquals(ChatColor.RED + "No broadcast selected!", typeAs(player, "travBC " + subcommand).get(0));
		}
	}

	@Test
	void savedBroadcastsComeBackAndARunningOneResumes() throws Exception {
		typeAll("travBC new Sale", "travBC addLine Hello", "travBC editRuntime 1", "travBC editReminder 0.05", "travBC editColor aqua", "travBC start");
		long startTime = plugin.getBroadcast(0).getStartTime();
		// onDisable writes saves.yml, and load builds a new server and plugin that read it back.
		plugin.onDisable();
		load();
		Broadcast sale = plugin.getBroadcast(0);
		assertEquals("Sale", sale.getName());
		assertEquals(Arrays.asList("Hello"), sale.getMsg());
		assertEquals(60000, sale.getRuntime());
		assertEquals(60, sale.getReminderTicks());
		assertEquals(ChatColor.AQUA, sale.getColor());
		assertEquals(startTime, sale.getStartTime());
		// With the same start time kept, the resumed broadcast prints on its first tick.
		assertEquals(ChatColor.AQUA + "Hello\n", tick(1));
	}

	@Test
	void savedIdsAreNotReusedAndGapsAreSkipped() throws Exception {
		typeAll("travBC new Sale", "travBC new Event", "travBC new Party", "travBC removeBC 1");
		plugin.onDisable();
		load();
		expect("travBC list", "'Sale' " + ChatColor.GOLD + "(0)\n" + ChatColor.YELLOW + "'Party' " + ChatColor.GOLD + "(2)");
		// The saved next ID keeps counting from 3, instead of reusing the gap at 1.
		expect("travBC new Fair", "ID 3");
	}

	@Test
	void aSaveFileThatCannotBeReadIsNotOverwritten() throws Exception {
		// The tab used for indentation makes this invalid YAML for SnakeYAML. Loading fails, and
		// disabling must leave the file byte for byte as it was.
		String saves = "'ID: 0':\n  name: Sale\n\tcolor: GOLD\nnextID: 1\n";
		Files.writeString(DATA.resolve("saves.yml"), saves);
		load();
		plugin.onDisable();
		assertEquals(saves, Files.readString(DATA.resolve("saves.yml")));
	}

	@Test
	void playersWithoutPermissionAreRefusedEverySubcommand() {
		assertEquals(Arrays.asList(ChatColor.RED + "You have no permission to do this!"), typeAs(new TestPlayer(false), "travBC new Sale"));
		assertTrue(plugin.getBroadcasts().isEmpty());
		typeAs(new TestPlayer(true), "travBC new Sale");
		assertEquals(1, plugin.getBroadcasts().size());
	}

	@Test
	void unknownSubcommandIsAnsweredWithTheUsageLine() {
		// The usage line is printed with the label as typed. dispatch strips the leading slash, so
		// the alias shows as broadcast.
		assertEquals("/travBC help - lists the subcommands\n", console("travBC foo"));
		assertEquals("/broadcast help - lists the subcommands\n", console("/broadcast foo"));
	}
}
