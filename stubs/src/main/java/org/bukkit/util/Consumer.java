// Stand-in for the server API's Consumer.
package org.bukkit.util;

public interface Consumer<T> {

    void accept(T t);
}
