// Stand-in for the server's start: enables each plug-in jar of the plugins folder, and no more.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginLoader {

    public static void main(String[] args) throws Exception {
        File plugins = new File(args.length > 0 ? args[0] : "plugins");
        for (File jar : plugins.listFiles((dir, name) -> name.endsWith(".jar"))) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, PluginLoader.class.getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.name = (String) description.get("name");
            plugin.dataFolder = new File(plugins, plugin.name);
            // Only onEnable runs here, whereas a Bukkit server calls onLoad first.
            plugin.onEnable();
        }
    }
}
