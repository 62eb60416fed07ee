/*
 * Integration test that copies the built plug-in jar into a fresh temporary plugins folder,
 * enables it through the stub PluginLoader, and checks the config.yml that is left in the data
 * folder. Every test begins with that first start; restart then rewrites the config and starts the
 * plug-in a second time.
 */
package st.eterniumstudios.eterniumcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.plugin.java.PluginLoader;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YAMLUpdaterIT {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private Path plugins;
    private Path config;

    @Before
    public void firstStart() throws Exception {
        plugins = server.newFolder("plugins").toPath();
        // Reads the packaged jar, so the build must have produced it before this test runs.
        Files.copy(Paths.get("target/EterniumCore-1.0.jar"), plugins.resolve("EterniumCore.jar"));
        PluginLoader.main(new String[] {plugins.toString()});
        // The data folder takes the plug-in name from plugin.yml, so this path assumes that name
        // is EterniumCore.
        config = plugins.resolve("EterniumCore/config.yml");
    }

    @Test
    public void firstStartInstallsBundledFiles() throws Exception {
        assertEquals(Files.readString(Paths.get("src/main/resources/config.yml")), Files.readString(config));
        // Only config.yml is installed; the plugin.yml descriptor inside the jar must not be
        // copied out.
        assertFalse(Files.exists(config.resolveSibling("plugin.yml")));
    }

    /**
     * Returns the file as it stands after the second start.
     */
    private String restart(String text) throws Exception {
        Files.writeString(config, text);
        PluginLoader.main(new String[] {plugins.toString()});
        return Files.readString(config);
    }

    @Test
    public void laterStartMergesTopLevelKeys() throws Exception {
        // idioma keeps the user's value, propia is removed, and depuracion is added as false.
        assertEquals("idioma: español\ndepuracion: false\n", restart("idioma: español\npropia: 1\n"));
    }

    @Test
    public void emptyOrNonMappingFileIsLeftUnchanged() throws Exception {
        // Neither an empty file nor a YAML list is rewritten.
        assertEquals("", restart(""));
        assertEquals("- es\n", restart("- es\n"));
    }
}
