// Stand-in for the server API's PluginManager: enables plug-ins, keeps their listeners and fires
// events at each @EventHandler method whose parameter takes the event.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Event event) {
        // A copy: a handler may register another listener while the event is fired.
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        // As a server does: report the failing handler and go on with the others.
                        System.err.println("Could not pass " + event.getClass().getSimpleName() + " to "
                                + listener.getClass().getName());
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void disablePlugins() {
        for (Plugin plugin : plugins) {
            plugin.onDisable();
        }
        plugins.clear();
        listeners.clear();
        Bukkit.commands.clear();
    }
}
