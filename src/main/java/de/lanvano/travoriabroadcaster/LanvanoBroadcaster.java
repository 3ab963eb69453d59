/*
 * Main plugin class that owns the list of broadcasts and keeps it on disk. On enable it registers
 * the command executor, then reads config.yml for the default color and minimum reminder minutes
 * and writes them back. It then loads saves.yml, restoring each broadcast, the static next-ID
 * counter, and the reminder tasks of running broadcasts. On disable the list is written back to
 * saves.yml, but only if loading got past the read step. Between these, commands find broadcasts
 * by ID and ask for formatted list and info text.
 */
package de.lanvano.travoriabroadcaster;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LanvanoBroadcaster extends JavaPlugin {
	
	private double minimumReminderMinutes = 0;
	private static ChatColor defaultColor = ChatColor.GOLD;
	
	private CommandExecutor cmdExecutor = new LanvanoBroadcasterCMDExecutor(this);
	
	private LinkedList<Broadcast> broadcasts = new LinkedList<Broadcast>();
	/**
	 * Set once readSaves has read the whole save file (or found none), so a file that could not be read
	 * is not overwritten at disable.
	 */
	private boolean savesRead = false;
	
	public void onDisable() {
		// savesRead stays false when the save file failed to load, so an unreadable file is not
		// replaced by the current, possibly empty, list.
		if(savesRead)
			writeSaves();
	}
	
	public void onEnable() {
		getCommand("travBroadcaster").setExecutor(cmdExecutor);
		readConfig();
		readSaves();
	}
	
	/**
	 * This method will load the saved broadcasts, if a save file for this plugin exists.
	 * If there is no file, this is logged and no broadcasts are loaded.
	 */
	private void readSaves() {
		YamlConfiguration datas = new YamlConfiguration();
		try {
			// The path is relative, so it resolves against the server process's working directory.
			datas.load("plugins/LanvanoBroadcaster/saves.yml");
		} catch (FileNotFoundException e1) {
			// FileNotFoundException must be caught before its parent IOException; this case does
			// not return, so loading continues on the empty configuration and savesRead becomes
			// true.
			getLogger().info("No save-file found!");
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		} catch (InvalidConfigurationException e1) {
			e1.printStackTrace();
			return;
		}
		
		// A missing file leaves an empty configuration, so nextID is 0 and nothing loads.
		int nextID = datas.getInt("nextID", 0);
		Broadcast.setId(nextID);
		
		// Every ID from 0 up to nextID-1 is tried; IDs of removed broadcasts have no section and
		// are skipped by the null check.
		for(int i=0;i<nextID;i++) {
			ConfigurationSection section = (ConfigurationSection) datas.get("ID: " + i);
			if(section != null) {
				long startTime = section.getLong("startTime");
				long runtime = section.getLong("runtime");
				long reminderTicks = section.getLong("reminderTicks");
				boolean running = section.getBoolean("running");
				String name = section.getString("name");
				LinkedList<String> msg = convertToLinkedList(section.getStringList("msg"));
				// The color was stored by its enum name() in writeSaves, which valueOf turns back
				// into the constant.
				ChatColor color = ChatColor.valueOf(section.getString("color"));
				Broadcast b = new Broadcast(i, startTime, runtime, reminderTicks, running, name, msg, color);
				broadcasts.add(b);
				if(b.isRunning()) {
					// startAfterLoad only schedules the reminder, so the saved start time is kept
					// and the remaining runtime continues from it rather than restarting.
					b.startAfterLoad(this);
					b.setStartTime(startTime);
				}
			}
		}
		savesRead = true;
	}
	
	private LinkedList<String> convertToLinkedList(List<String> stringList) {
		LinkedList<String> list = new LinkedList<String>();
		for(String s : stringList) {
			list.add(s);
		}
		return list;
	}

	private void readConfig() {
		saveDefaultConfig();
		try {
			defaultColor = ChatColor.valueOf(getConfig().getString("defaultColor"));
		} catch(IllegalArgumentException e) {
		}
		minimumReminderMinutes = getConfig().getDouble("minimumReminderMinutes");
		
		// Writing the values back makes sure both keys are present in the saved config, even when
		// the file lacked them.
		getConfig().set("defaultColor", defaultColor.name());
		getConfig().set("minimumReminderMinutes", minimumReminderMinutes);
		
		saveConfig();
	}

	private void writeSaves() {
		YamlConfiguration datas = new YamlConfiguration();
		for(Broadcast bc : broadcasts) {
			ConfigurationSection section = datas.createSection("ID: " + bc.getMyID());
			section.set("startTime", bc.getStartTime());
			section.set("runtime", bc.getRuntime());
			section.set("reminderTicks", bc.getReminderTicks());
			section.set("running", bc.isRunning());
			section.set("name", bc.getName());
			section.set("msg", bc.getMsg());
			section.set("color", bc.getColor().name());
		}
		// Saving the counter lets broadcasts created after a reload get new IDs that do not
		// collide with loaded ones.
		datas.set("nextID", Broadcast.getId());
		
		try {
			datas.save("plugins/LanvanoBroadcaster/saves.yml");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public LinkedList<Broadcast> getBroadcasts() {
		return broadcasts;
	}

	public void setBroadcasts(LinkedList<Broadcast> broadcasts) {
		this.broadcasts = broadcasts;
	}
	
	public String[] getBroadcastsBasicList() {
		int length = this.getBroadcasts().size();
		// One extra slot holds the header at index 0, so broadcast i sits at index i+1.
		String[] list = new String[length+1];
		list[0] = ChatColor.GOLD + "------------ Broadcast list - Name (ID) ------------";
		for(int i=1;i<=length;i++) {
			list[i] = getBroadcasts().get(i-1).getForBasicList();
		}
		return list;
	}
	/**
	 * This method will check if there is already a broadcast with the given ID.
	 * For safety use always this method before trying to access a broadcast
	 * @param id The ID of the search broadcast
	 * @return If the ID already exists
	 */
	public boolean idExists(int id) {
		for(Broadcast b: broadcasts) {
			if(id == b.getMyID()) {
				return true;
			}
		}
		return false;
	}
	public String[] getBroadcastInfo(int id) {
		Broadcast bc = null;
		for(Broadcast b : broadcasts) {
			if(id == b.getMyID()) {
				bc = b;
				break;
			}
		}
		if(bc == null)
			return null;
		int length = bc.getMsg().size();
		String[] info = new String[length+4];
		if(bc.isRunning()) {
			long timeLeft = (bc.getStartTime() + bc.getRuntime()) - System.currentTimeMillis();
			// Each step truncates to whole units and converts back to milliseconds. For example,
			// 90,061,000 ms gives lD 86,400,000, lH 3,600,000 and lM 60,000, printed as 1:1:1.
			long lD = timeLeft/1000/60/60/24*1000*60*60*24;
			long lH = (timeLeft - lD)/1000/60/60*1000*60*60;
			long lM = (timeLeft - lD - lH)/1000/60*1000*60;
			
			int d = (int) (lD/1000/60/60/24);
			int h = (int) (lH/1000/60/60);
			int m = (int) (lM/1000/60);
			info[length+1] = "Time left (d:h:m): " + d + ":" + h + ":" + m;
		} else {
			long time = bc.getRuntime();
			long lD = time/1000/60/60/24*1000*60*60*24;
			long lH = (time - lD)/1000/60/60*1000*60*60;
			long lM = (time - lD - lH)/1000/60*1000*60;
			
			int d = (int) (lD/1000/60/60/24);
			int h = (int) (lH/1000/60/60);
			int m = (int) (lM/1000/60);
			info[length+1] = "Runtime (d:h:m): " + d + ":" + h + ":" + m;
		}
		info[0] = bc.getForBasicList();
		for(int i=1;i<=length;i++) {
			info[i] = i + ": " + bc.getMsg().get(i-1);
		}
		// Ticks are divided by 20 per second and 60 per second-to-minute with integer division, so
		// 6000 ticks shows 5 and 1199 ticks shows 0.
		info[length+2] = "Remindertime (in min): " + (bc.getReminderTicks()/60/20);
		info[length+3] = "Color: " + bc.getColor().name();
		return info;
	}

	public void addBroadcast(Broadcast b) {
		broadcasts.add(b);
	}
	
	public Broadcast getBroadcast(int id) {
		for(Broadcast b : broadcasts) {
			if(b.getMyID() == id) {
				return b;
			}
		}
		return null;
	}
	
	public void removeBroadcast(int id) {
		// The ID must exist, so callers should check it with idExists first, since getBroadcast
		// returns null for an unknown ID.
		Broadcast b = getBroadcast(id);
		b.stop();
		broadcasts.remove(b);
		// The counter resets only when the list becomes empty, so otherwise IDs of removed
		// broadcasts are not handed out again.
		if(broadcasts.size() == 0)
			Broadcast.setId(0);
	}

	public double getMinimumReminderMinutes() {
		return minimumReminderMinutes;
	}

	public void setMinimumReminderMinutes(double minimumReminderMinutes) {
		this.minimumReminderMinutes = minimumReminderMinutes;
	}
	
	public static ChatColor getDefaultColor() {
		return defaultColor;
	}
	
	public static void setDefaultColor(ChatColor defaultColor) {
		LanvanoBroadcaster.defaultColor = defaultColor;
	}

}
