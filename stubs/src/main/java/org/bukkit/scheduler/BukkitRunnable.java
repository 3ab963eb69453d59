/* Stand-in for the Bukkit server API: a task run by the server's tick loop. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	/**
	 * Runs this after delay ticks, then every period ticks (20 ticks a second).
	 */
	public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
		return Bukkit.getServer().schedule(this, delay, period);
	}
}
