// Stand-in for the HAL Java API (outside code that can't be had here).
package fr.m2m.hal.settings.data.interfaces.builder;

import fr.m2m.hal.settings.data.interfaces.IInterface;

public final class InterfacesBuilder {

    private InterfacesBuilder() {
    }

    public static IInterface build(final String name, final int port) {
        return new IInterface() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getPort() {
                return port;
            }
        };
    }
}
