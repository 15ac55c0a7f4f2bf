// Stand-in for Minecraft's Util: opening a link only records and prints it.
package net.minecraft.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Util {
    /** Links opened, in order. */
    public static final List<String> OPENED = new CopyOnWriteArrayList<>();

    private Util() {}

    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        public void openUri(String uri) {
            OPENED.add(uri);
            System.out.println("[link] " + uri);
        }
    }
}
