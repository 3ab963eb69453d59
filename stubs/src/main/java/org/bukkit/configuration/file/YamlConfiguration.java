/* Stand-in for the Bukkit server API: a configuration read from and written to a YAML file by SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

	public void load(String file) throws FileNotFoundException, IOException, InvalidConfigurationException {
		try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object data = new Yaml().load(reader);
			if(data instanceof Map) {
				read((Map<?, ?>) data);
			} else if(data != null) {
				throw new InvalidConfigurationException(file + " holds no map of keys", null);
			}
		} catch(YAMLException e) {
			throw new InvalidConfigurationException(file + " is no valid YAML", e);
		}
	}

	/**
	 * Writes the file, creating missing parent folders.
	 */
	public void save(String file) throws IOException {
		File parent = new File(file).getAbsoluteFile().getParentFile();
		// The result of mkdirs is not checked, so a folder that cannot be made only shows when the
		// file is opened; Bukkit's save instead throws as soon as it fails to create the parent
		// folders.
		parent.mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(toMap(), writer);
		}
	}
}
