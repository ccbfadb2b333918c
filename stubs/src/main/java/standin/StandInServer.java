// Stand-in: the start of the stand-in server. Run in a server folder, it loads each jar in ./plugins
// by its plugin.yml and enables it, as a server does; then one player acts, one line of standard
// input an action, and after each line it prints what changed for the player.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.wesjd.anvilgui.AnvilGUI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        // Each jar is enabled as soon as it is loaded, in the order listFiles gives; a server
        // first orders plug-ins by their depend and softdepend entries.
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
                    StandInServer.class.getClassLoader());
            out.println("Enabled " + enable(loader, loader.findResource("plugin.yml")));
        }
        StandInPlayer player = new StandInPlayer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String screen = "";
        for (String line; (line = in.readLine()) != null; ) {
            out.println("> " + line);
            try {
                act(player, line.trim());
            } catch (RuntimeException ex) {
                player.received.add("cannot do that: " + ex);
            }
            player.received.forEach(received -> out.println("  " + received));
            player.received.clear();
            String now = describe(player.getOpenInventory());
            if (!now.equals(screen)) {
                out.print(now);
            }
            screen = now;
        }
        Bukkit.getPluginManager().disablePlugins();
        out.println("Stopped");
    }

    /**
     * Loads the plug-in that plugin.yml names through the loader, declares its commands and enables it.
     *
     * @return the plug-in's name and version
     */
    @SuppressWarnings("unchecked")
    public static String enable(ClassLoader loader, URL pluginYml) throws Exception {
        Map<String, Object> description;
        try (InputStream in = pluginYml.openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        // Only command names are declared, keyed in lower case; aliases, usage and permission
        // entries of plugin.yml are ignored, unlike on a server.
        for (String name : commands.keySet()) {
            Bukkit.commands.put(name.toLowerCase(), new PluginCommand(name));
        }
        Plugin plugin = (Plugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        Bukkit.getPluginManager().enablePlugin(plugin);
        return description.get("name") + " " + description.get("version");
    }

    /**
     * One action of the player: "/text", "click N", "rightclick N", "put N MATERIAL [name]",
     * "type TEXT", "close" or "perm NODE".
     */
    public static void act(StandInPlayer player, String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        InventoryView view = player.getOpenInventory();
        switch (words[0]) {
            case "click", "rightclick" -> click(player, view, Integer.parseInt(rest), words[0].equals("rightclick"), null);
            case "put" -> {
                String[] put = rest.split(" ", 3);
                ItemStack item = new ItemStack(Material.valueOf(put[1].toUpperCase()));
                if (put.length > 2) {
                    ItemMeta meta = item.getItemMeta();
                    meta.setDisplayName(put[2]);
                    item.setItemMeta(meta);
                }
                click(player, view, Integer.parseInt(put[0]), false, item);
            }
            case "type" -> {
                if (view != null && view.getTopInventory().getHolder() instanceof AnvilGUI anvil) {
                    anvil.complete(rest);
                } else {
                    player.received.add("no anvil open");
                }
            }
            case "close" -> player.closeInventory();
            case "perm" -> player.grant(rest);
            default -> {
                if (line.startsWith("/")) {
                    player.chat(line);
                } else {
                    player.received.add("unknown action: " + line);
                }
            }
        }
    }

    /**
     * Clicks a raw slot of the open screen; with an item to put, the item lands there unless the click
     * was cancelled.
     */
    private static void click(StandInPlayer player, InventoryView view, int slot, boolean right, ItemStack put) {
        if (view == null) {
            player.received.add("no screen open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot, right);
        Bukkit.getPluginManager().callEvent(event);
        player.received.add(event.isCancelled() ? "click cancelled" : "click not cancelled");
        // Unlike a server, the click moves nothing by itself: only a put item is placed, after all
        // handlers have run, and no cursor item or player inventory takes part.
        if (put != null && !event.isCancelled()) {
            view.getTopInventory().setItem(slot, put);
        }
    }

    private static String describe(InventoryView view) {
        if (view == null) {
            return "  no screen open\n";
        }
        StringBuilder text = new StringBuilder("  screen: " + view.getTitle() + "\n");
        Inventory inventory = view.getTopInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                text.append("    ").append(slot).append(' ').append(item.getType()).append(' ')
                        .append(meta.getDisplayName()).append(meta.hasLore() ? " " + meta.getLore() : "").append('\n');
            }
        }
        return text.toString();
    }
}
