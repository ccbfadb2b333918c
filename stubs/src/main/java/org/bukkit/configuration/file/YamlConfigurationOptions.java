// Stand-in for the server API's YamlConfigurationOptions. The stand-in keeps no defaults, so there
// are none to copy.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    public YamlConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
