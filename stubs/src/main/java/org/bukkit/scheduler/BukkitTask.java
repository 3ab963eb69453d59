/* Stand-in for the Bukkit server API: a scheduled task. */
package org.bukkit.scheduler;

public interface BukkitTask {

	void cancel();
}
