/*
 * Stand-in for the Bukkit server: a console server that loads the plugin named in plugin.yml, hands
 * typed commands to it, prints broadcasts on the console and runs scheduled tasks, 20 ticks a second,
 * all on one thread. "stop" or the end of input disables the plugin and ends it.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick = 0;
	/**
	 * The plugin's commands under their lower-case names and aliases.
	 */
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}
	};

	public static void main(String[] args) throws Exception {
		final Server server = new Server();
		ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
		try {
			final JavaPlugin plugin = thread.submit(new Callable<JavaPlugin>() {
				public JavaPlugin call() throws Exception {
					return server.load();
				}
			}).get();
			thread.scheduleAtFixedRate(new Runnable() {
				public void run() {
					server.tick();
				}
			}, 50, 50, TimeUnit.MILLISECONDS);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while((line = in.readLine()) != null && !line.trim().equalsIgnoreCase("stop")) {
				final String command = line;
				thread.execute(new Runnable() {
					public void run() {
						server.dispatch(server.getConsoleSender(), command);
					}
				});
			}
			thread.submit(new Runnable() {
				public void run() {
					plugin.onDisable();
				}
			}).get();
		} finally {
			thread.shutdownNow();
		}
	}

	public Server() {
		Bukkit.server = this;
	}

	/**
	 * Creates the main class plugin.yml names, takes its commands and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load() throws Exception {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		for(String name : ((Map<String, Object>) description.get("commands")).keySet()) {
			PluginCommand command = plugin.getCommand(name);
			commands.put(name.toLowerCase(), command);
			for(String alias : command.getAliases()) {
				commands.put(alias.toLowerCase(), command);
			}
		}
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Runs a typed line such as "/travBC new Sale": the first word picks the command, the rest are
	 * its args. An exception the command throws is printed.
	 */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		if(words[0].isEmpty()) {
			return;
		}
		PluginCommand command = commands.get(words[0].toLowerCase());
		if(command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch(RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The one sender of the console, whose messages are printed.
	 */
	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * This stand-in has no players online, so the line goes to the console.
	 */
	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	/**
	 * Runs the task on the tick loop after delay ticks (delay 0: the next tick), then every period ticks.
	 */
	public BukkitTask schedule(Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, currentTick + Math.max(delay, 1), period);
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
