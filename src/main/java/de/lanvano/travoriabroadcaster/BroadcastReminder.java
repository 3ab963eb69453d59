/*
 * Repeating task that broadcasts one Broadcast's lines server-wide on each run until its runtime
 * has passed.
 */
package de.lanvano.travoriabroadcaster;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class BroadcastReminder extends BukkitRunnable {
	
	Broadcast broadcast;
	
	public BroadcastReminder(Broadcast b) {
		broadcast = b;
	}
	
	@Override
	public void run() {
		// Milliseconds left are runtime plus start time minus now; a negative value stops the
		// broadcast instead of sending.
		long timeLeft = broadcast.getRuntime() + broadcast.getStartTime() - System.currentTimeMillis();
		if(timeLeft < 0) {
			broadcast.stop();
		} else {
			for(String msg: broadcast.getMsg()) {
				Bukkit.getServer().broadcastMessage(broadcast.getColor() + msg);
			}
		}
	}
}
