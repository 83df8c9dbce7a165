// Stand-in for the HAL Java API (outside code that can't be had here).
package fr.m2m.hal.settings.data.interfaces.setter;

import fr.m2m.hal.settings.data.interfaces.IInterface;

import java.util.Objects;

public final class InterfaceUtil {

    private InterfaceUtil() {
    }

    /**
     * Two interfaces are the same when they have the same name and the same port.
     */
    public static boolean isSame(IInterface a, IInterface b) {
        return Objects.equals(a.getName(), b.getName()) && a.getPort() == b.getPort();
    }
}
