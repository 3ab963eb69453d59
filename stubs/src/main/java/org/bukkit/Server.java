/* Stand-in for the Bukkit server: prints broadcasts on the console and runs scheduled tasks, 20 ticks a second. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.scheduler.BukkitTask;

public class Server {

	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick = 0;

	public Server() {
		Bukkit.server = this;
	}

	/**
	 * This stand-in has no players online, so the line goes to the console.
	 */
	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	/**
	 * Runs the task on the tick loop after delay ticks, then every period ticks.
	 */
	public BukkitTask schedule(Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, currentTick + delay, period);
		tasks.add(task);
		return task;
	}

	/**
	 * One tick: every task that is due runs; cancelled tasks are dropped.
	 */
	public void tick() {
		currentTick++;
		for(Task task : new ArrayList<Task>(tasks)) {
			if(task.cancelled) {
				tasks.remove(task);
			} else if(task.next <= currentTick) {
				task.next += task.period;
				try {
					task.runnable.run();
				} catch(RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static class Task implements BukkitTask {

		private final Runnable runnable;
		private final long period;
		private long next;
		private boolean cancelled = false;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

		@Override
		public void cancel() {
			cancelled = true;
		}
	}
}
