/* Stand-in for the Bukkit server API: a plugin described by plugin.yml, keeping its config.yml in plugins/<name>/. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private final String name;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private YamlConfiguration config;

	@SuppressWarnings("unchecked")
	public JavaPlugin() {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		name = (String) description.get("name");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for(Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			Map<String, Object> values = command.getValue();
			commands.put(command.getKey(), new PluginCommand(command.getKey(), (List<String>) values.get("aliases"), (String) values.get("usage")));
		}
	}

	public void onEnable() {}

	public void onDisable() {}

	/**
	 * The command of that name declared in plugin.yml, or null.
	 */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public YamlConfiguration getConfig() {
		// The loaded file gets no defaults here, unlike Bukkit, whose reloadConfig sets the
		// shipped config.yml as defaults. In this stub a key missing from the file reads as
		// absent.
		if(config == null) {
			config = new YamlConfiguration();
			try {
				config.load(configFile());
			} catch(FileNotFoundException e) {
			} catch(Exception e) {
				getLogger().log(Level.SEVERE, "Cannot load " + configFile(), e);
			}
		}
		return config;
	}

	/**
	 * Copies the config.yml shipped with the plugin, unless there is one already.
	 */
	public void saveDefaultConfig() {
		File file = new File(configFile());
		if(!file.exists()) {
			file.getAbsoluteFile().getParentFile().mkdirs();
			try(InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(in, file.toPath());
			} catch(IOException e) {
				getLogger().log(Level.SEVERE, "Cannot write " + configFile(), e);
			}
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch(IOException e) {
			getLogger().log(Level.SEVERE, "Cannot write " + configFile(), e);
		}
	}

	private String configFile() {
		return "plugins/" + name + "/config.yml";
	}
}
