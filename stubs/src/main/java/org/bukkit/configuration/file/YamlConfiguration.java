// Stand-in for the server API's YamlConfiguration, handing on to SnakeYAML. Paths are dotted: each
// part is a key of a nested section, so ".MYOS" is the key "MYOS" of the section "". An ItemStack is
// written as a map marked "==", as a server writes it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

    private static final String TYPE_KEY = "==";

    private final Map<String, Object> root = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object data = fromYaml(new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8)));
            if (data instanceof Map) {
                config.root.putAll((Map<String, Object>) data);
            }
        } catch (IOException ex) {
            // A missing file loads as an empty configuration.
        }
        return config;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(toYaml(root)), StandardCharsets.UTF_8);
    }

    /**
     * Each call gives a new options object whose copyDefaults does nothing, whereas in Bukkit the
     * options belong to the configuration and copyDefaults decides whether defaults are copied in.
     */
    public YamlConfigurationOptions options() {
        return new YamlConfigurationOptions();
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.", -1)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * Copies maps and lists, turning each value that {@code item} turns into another.
     */
    private static Object convert(Object value, UnaryOperator<Object> item) {
        Object converted = item.apply(value);
        if (converted != value) {
            return converted;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, child) -> map.put(String.valueOf(key), convert(child, item)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(child -> list.add(convert(child, item)));
            return list;
        }
        return value;
    }

    private static Object toYaml(Object value) {
        return convert(value, item -> {
            if (!(item instanceof ItemStack)) {
                return item;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(TYPE_KEY, ItemStack.class.getName());
            map.putAll(((ItemStack) item).serialize());
            return map;
        });
    }

    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object value) {
        return convert(value, item -> item instanceof Map && ((Map<?, ?>) item).containsKey(TYPE_KEY)
                ? ItemStack.deserialize((Map<String, Object>) item) : item);
    }
}
