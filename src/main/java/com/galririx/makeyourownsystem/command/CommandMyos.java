/*
 * Runs when /myos is executed: a player sender gets the screen from InventoryClick.openMyos, any
 * other sender gets nothing, and true is returned every time.
 */
package com.galririx.makeyourownsystem.command;

import com.galririx.makeyourownsystem.listener.InventoryClick;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandMyos implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            InventoryClick.openMyos((Player) sender);
        }
        return true;
    }
}
