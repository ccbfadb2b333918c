/*
 * Turns YAML files in the systems folder into custom commands by checking every player command
 * before the server handles it. A command whose text equals "/" plus a file name is cancelled. The
 * file then decides the reaction: an optional permission node gates it, and its MYOS value selects
 * either a GUI opened through InventoryClick or a message, command and sound.
 */
package com.galririx.makeyourownsystem.listener;

import com.galririx.makeyourownsystem.MakeYourOwnSystem;

import java.io.File;

import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerCommandPreprocess implements Listener {

    @EventHandler
    public void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();
        File directory = new File(MakeYourOwnSystem.directory + "/systems");
        // A missing folder is reported and created, so this command finds no files and nothing
        // matches.
        if (!directory.exists()) {
            p.sendMessage("Error. Try again");
            directory.mkdirs();
        }
        for (File file : directory.listFiles()) {
            // For example "warp.yml" gives "warp"; every ".yml" in the name is removed, not only
            // the suffix.
            String name = file.getName().replace(".yml", "");

            // The whole message must match, ignoring case: "/WARP" matches but "/warp home" does
            // not, because arguments are not stripped.
            if (e.getMessage()
                    .equalsIgnoreCase("/" + name)) {
                e.setCancelled(true);
                // The file is reloaded on every match, so edits apply without a restart.
                YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
                // With a permission key set, a player lacking that node gets only the refusal
                // message.
                if (yamlConfiguration.contains(".Permission")) {
                    if (!p.hasPermission(yamlConfiguration.getString(".Permission"))) {
                        p.sendMessage("No permissions for this command.");
                    } else {
                        // If MYOS is neither Gui nor Command, nothing more happens after the
                        // cancel.
                        if ("Gui".equalsIgnoreCase(yamlConfiguration.getString(".MYOS")))
                            InventoryClick.openGui(p, name);
                        if ("Command".equalsIgnoreCase(yamlConfiguration.getString(".MYOS"))) {
                            if (yamlConfiguration.getString("Reaction.Message") != null)
                                p.sendMessage(yamlConfiguration.getString("Reaction.Message"));
                            if (yamlConfiguration.getString("Reaction.Command") != null)
                                p.performCommand(yamlConfiguration.getString("Reaction.Command"));
                            if (yamlConfiguration.getString("Reaction.Sound") != null)
                                p.playSound(p, Sound.valueOf(yamlConfiguration.getString("Reaction.Sound")), 1F, 1F);
                        }
                    }
                } else {
                    // Same reaction as the permitted branch, with no permission check.
                    if ("Gui".equalsIgnoreCase(yamlConfiguration.getString(".MYOS")))
                        InventoryClick.openGui(p, name);
                    if ("Command".equalsIgnoreCase(yamlConfiguration.getString(".MYOS"))) {
                        if (yamlConfiguration.getString("Reaction.Message") != null)
                            p.sendMessage(yamlConfiguration.getString("Reaction.Message"));
                        if (yamlConfiguration.getString("Reaction.Command") != null)
                            p.performCommand(yamlConfiguration.getString("Reaction.Command"));
                        if (yamlConfiguration.getString("Reaction.Sound") != null)
                            p.playSound(p, Sound.valueOf(yamlConfiguration.getString("Reaction.Sound")), 1F, 1F);
                    }
                }
            }
        }
    }
}
