package de.lanvano.travoriabroadcaster;

import de.lanvano.travoriabroadcaster.exception.CannotStartException;

import java.util.LinkedList;

import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitTask;

public class Broadcast {
	
	/**
	 * Shared counter handing out the next ID; restored from the save file on load and reset to 0
	 * once the last broadcast is removed.
	 */
	private static int id = 0;
	
	private int myID;
	/**
	 * -1 marks "not started"; stop() puts it back to -1.
	 */
	private long startTime = -1;
	/**
	 * Runtime is kept in milliseconds, since it is added to a System.currentTimeMillis() start
	 * time.
	 */
	private long runtime = 0;
	/**
	 * Reminder period in server ticks; 0 means unset, and canStart() refuses it.
	 */
	private long reminderTicks = 0;
	private boolean running = false;
	private String name;
	private LinkedList<String> msg = new LinkedList<String>();
	
	private BukkitTask reminder;
	
	private ChatColor color;
	
	public Broadcast(String name) {
		this.name = name;
		myID = id++;
		setColor(LanvanoBroadcaster.getDefaultColor());
	}
	
	
	
	/**
	 * Rebuilds a saved broadcast without consuming a new ID from the shared counter, so the saved
	 * nextID must already be restored.
	 */
	public Broadcast(int id, long startTime, long runtime, long reminderTicks, boolean running, String name, LinkedList<String> msg, ChatColor color) {
		super();
		myID = id;
		this.startTime = startTime;
		this.runtime = runtime;
		this.reminderTicks = reminderTicks;
		this.running = running;
		this.name = name;
		this.msg = msg;
		this.color = color;
	}



	public String getForBasicList() {
		return ChatColor.YELLOW + "'" + name + "' " + ChatColor.GOLD + "(" + myID + ")";
	}

	/**
	 * This method will return the static id of this class. This id is the next ID that will be
	 * used for the next created broadcast.<br>
	 * If you want to get the ID of this broadcast, use the method <code>getMyID()</code>
	 * @return The next "unused" id
	 */
	public static int getId() {
		return id;
	}

	/**
	 * Sets the static variable id of this class.<br>
	 * If you want to change the ID of this broadcast, use the method <code>setMyID(int myID)</code>
	 * @param id The next ID to use
	 */
	public static void setId(int id) {
		Broadcast.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LinkedList<String> getMsg() {
		return msg;
	}

	public void setMsg(LinkedList<String> msg) {
		this.msg = msg;
	}

	public int getMyID() {
		return myID;
	}

	public void setMyID(int myID) {
		this.myID = myID;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public long getRuntime() {
		return runtime;
	}

	public void setRuntime(long runtime) {
		this.runtime = runtime;
	}
	
	/**
	 * This method will start the broadcast and schedule its reminder.
	 * @param plugin The plugin instance used for scheduling
	 */
	public void start(LanvanoBroadcaster plugin) {
		startTime = System.currentTimeMillis();
		running = true;
		// Delay 0 sends the messages at once, then repeats every reminderTicks ticks.
		reminder = new BroadcastReminder(this).runTaskTimer(plugin, 0, reminderTicks);
	}
	
	/**
	 * Used after loading: keeps the saved startTime and running flag, so the remaining runtime
	 * carries on rather than restarting.
	 */
	public void startAfterLoad(LanvanoBroadcaster plugin) {
		reminder = new BroadcastReminder(this).runTaskTimer(plugin, 0, reminderTicks);
	}
	
	/**
	 * Each failure throws with a letter for the missing setting ('m' messages, 't' reminder ticks,
	 * 'r' runtime); it never returns false.
	 */
	public boolean canStart() throws CannotStartException {
		if(msg.size() == 0)
			throw new CannotStartException(SpecificCommand.Start, 'm');
		if(reminderTicks == 0)
			throw new CannotStartException(SpecificCommand.Start, 't');
		if(runtime == 0)
			throw new CannotStartException(SpecificCommand.Start, 'r');
		return true;
	}

	public long getReminderTicks() {
		return reminderTicks;
	}

	public void setReminderTicks(long reminderTicks) {
		this.reminderTicks = reminderTicks;
	}
	
	public ChatColor getColor() {
		return color;
	}
	/**
	 * Sets the color of this broadcast.
	 * @param color The new color
	 */
	public void setColor(ChatColor color) {
		this.color = color;
	}
	/**
	 * Stops this broadcast, when it is running.
	 */
	public void stop() {
		// The guard matters because reminder is only set once started; calling cancel() on a
		// never-started broadcast would hit null.
		if(running) {
			running = false;
			startTime = -1;
			reminder.cancel();
		}
	}

}
