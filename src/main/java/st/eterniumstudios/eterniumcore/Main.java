/*
 * Plug-in entry point whose only enable-time work is passing itself to YAMLUpdater and calling
 * updateYAMLs.
 */
package st.eterniumstudios.eterniumcore;

import org.bukkit.plugin.java.JavaPlugin;

import st.eterniumstudios.eterniumcore.utils.YAMLUpdater;

public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        new YAMLUpdater(this).updateYAMLs();
    }
}
