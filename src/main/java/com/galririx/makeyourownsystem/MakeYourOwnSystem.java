/*
 * Bukkit plugin entry point: on enable it stores itself in a static field, registers the
 * command-intercept and inventory-click listeners, and binds the myos command executor.
 */
package com.galririx.makeyourownsystem;

import com.galririx.makeyourownsystem.command.CommandMyos;
import com.galririx.makeyourownsystem.listener.InventoryClick;
import com.galririx.makeyourownsystem.listener.PlayerCommandPreprocess;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class MakeYourOwnSystem extends JavaPlugin {

    /**
     * Stays null until onEnable runs; getInstance returns this same field.
     */
    public static MakeYourOwnSystem instance;

    /**
     * Relative path, resolved against the server's working directory; the command listener appends
     * "/systems" to it.
     */
    public static String directory = "plugins/MYOS";

    @Override
    public void onEnable() {
        instance = this;
        Bukkit.getPluginManager().registerEvents(new PlayerCommandPreprocess(), this);
        Bukkit.getPluginManager().registerEvents(new InventoryClick(), this);
        getCommand("myos").setExecutor(new CommandMyos());
    }

    @Override
    public void onDisable() {
    }

    public static MakeYourOwnSystem getInstance() {
        return instance;
    }
}
