/*
 * Keeps the YAML files in the plugin's data folder in step with the .yml resources bundled in its
 * own jar. updateYAMLs lists the jar's entries through getResourceFiles. It copies out any file
 * that is missing from the data folder. For a file that already exists, it composes both copies
 * into SnakeYAML node trees, merges their top-level keys and writes the merged tree back over the
 * user's file. A failure on one file is logged, and the loop moves on to the next.
 */
package st.eterniumstudios.eterniumcore.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

import st.eterniumstudios.eterniumcore.Main;

public class YAMLUpdater {

    private final Main plugin;

    public YAMLUpdater(Main plugin) {
        this.plugin = plugin;
    }

    public void updateYAMLs() {
        plugin.getLogger().info("Comprobando y actualizando archivos YAML...");
        File dataFolder = plugin.getDataFolder();

        for (String resource : getResourceFiles()) {
            if (resource.endsWith(".yml") && !resource.equals("plugin.yml")) {
                File externalFile = new File(dataFolder, resource);

                // Resource names are jar entry paths, so an entry such as a nested folder path
                // maps to the same relative path under the data folder.
                try (InputStream internalStream = plugin.getResource(resource)) {
                    if (internalStream == null) continue;

                    if (!externalFile.exists()) {
                        plugin.saveResource(resource, false);
                    } else {
                        updateYAML(internalStream, externalFile);
                    }
                } catch (Exception e) {
                    plugin.getLogger().severe("Error al procesar el archivo YAML: " + resource);
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateYAML(InputStream internalStream, File externalFile) throws IOException {
        Yaml yaml = new Yaml(createDumperOptions());

        // The casts assume each root is a mapping; a root list or scalar throws
        // ClassCastException, which updateYAMLs catches and logs. An empty document composes to
        // null and is caught just below, leaving the file untouched.
        MappingNode internalNode = (MappingNode) yaml.compose(new InputStreamReader(internalStream, StandardCharsets.UTF_8));
        MappingNode externalNode;
        try (FileReader reader = new FileReader(externalFile, StandardCharsets.UTF_8)) {
            externalNode = (MappingNode) yaml.compose(reader);
        }

        if (internalNode == null || externalNode == null) {
            plugin.getLogger().severe("Error al cargar nodos YAML.");
            return;
        }

        mergeNodes(internalNode, externalNode);

        // FileWriter truncates the file, so the whole merged tree replaces its old contents.
        try (FileWriter writer = new FileWriter(externalFile, StandardCharsets.UTF_8)) {
            yaml.serialize(externalNode, writer);
        }
    }

    /**
     * Only top-level keys are compared, and existing values are never descended into or changed.
     * With internal {a:1,b:2} and external {a:5,c:3}, b is appended to give {a:5,c:3,b:2}, then c
     * is dropped to give {a:5,b:2}.
     */
    private void mergeNodes(MappingNode internal, MappingNode external) {
        Map<String, NodeTuple> internalMap = toNodeMap(internal);
        Map<String, NodeTuple> externalMap = toNodeMap(external);

        // Añadir nuevas claves desde el YAML interno
        for (Map.Entry<String, NodeTuple> entry : internalMap.entrySet()) {
            if (!externalMap.containsKey(entry.getKey())) {
                // The appended tuple is the node object from the bundled tree, carrying its
                // default value.
                external.getValue().add(entry.getValue());
            }
        }

        // Eliminar claves que no están en el YAML interno
        external.getValue().removeIf(node -> !internalMap.containsKey(getKey(node)));
    }

    private Map<String, NodeTuple> toNodeMap(MappingNode node) {
        // LinkedHashMap keeps document order; if a key is repeated, the later tuple replaces the
        // earlier one.
        Map<String, NodeTuple> map = new LinkedHashMap<>();
        for (NodeTuple tuple : node.getValue()) {
            map.put(getKey(tuple), tuple);
        }
        return map;
    }

    private String getKey(NodeTuple tuple) {
        Node keyNode = tuple.getKeyNode();
        if (keyNode instanceof ScalarNode) {
            return ((ScalarNode) keyNode).getValue();
        }
        // Every non-scalar key maps to null, so all such keys share one map entry.
        return null;
    }

    private DumperOptions createDumperOptions() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        // Indicator indent 0 puts list dashes in line with their parent key's indentation.
        options.setIndicatorIndent(0);
        options.setPrettyFlow(true);
        return options;
    }

    private List<String> getResourceFiles() {
        List<String> resources = new ArrayList<>();
        try {
            // If the plugin's code source is not a readable jar, the catch below logs the error,
            // and the empty list makes updateYAMLs do nothing.
            File jarFile = new File(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            try (JarFile jar = new JarFile(jarFile)) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String name = entry.getName();
                    // This is a substring test, so any entry whose name contains plugin.yml is
                    // skipped.
                    if (name.endsWith(".yml") && !name.contains("plugin.yml")) {
                        resources.add(name);
                    }
                }
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Error al listar los recursos del JAR: " + e.getMessage());
            e.printStackTrace();
        }
        return resources;
    }
}
