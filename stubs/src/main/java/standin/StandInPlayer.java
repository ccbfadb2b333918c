// Stand-in: the one player of the stand-in server. It records what it receives, in order, for the
// start to print and the tests to read.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInPlayer implements Player {

    /**
     * What the player received, each line starting with "message: ", "sound: ", "command: " or "click ".
     */
    public final List<String> received = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private InventoryView openView;

    public void grant(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        received.add("message: " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        // Only nodes given through grant count here; on a server, op status and plugin.yml
        // defaults grant permissions too.
        return permissions.contains(name);
    }

    @Override
    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        received.add("sound: " + sound.name());
    }

    @Override
    public void chat(String msg) {
        // Plain chat is dropped here, where a server would broadcast it.
        if (!msg.startsWith("/")) {
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, msg);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            performCommand(msg.substring(1));
        }
    }

    @Override
    public boolean performCommand(String command) {
        received.add("command: /" + command);
        String[] words = command.split(" ");
        PluginCommand pluginCommand = Bukkit.getPluginCommand(words[0]);
        if (pluginCommand == null) {
            sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return pluginCommand.execute(this, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired here, unlike on a server.
        closeInventory();
        openView = new InventoryView(this, inventory);
        return openView;
    }

    @Override
    public void closeInventory() {
        InventoryView closed = openView;
        openView = null;
        if (closed != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }
}
