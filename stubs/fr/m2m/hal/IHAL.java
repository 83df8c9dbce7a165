// Stand-in for the HAL Java API (outside code that can't be had here): only the members the
// C# generator reflects over.
package fr.m2m.hal;

import fr.m2m.hal.settings.data.interfaces.IInterface;
import fr.m2m.hal.settings.data.interfaces.NoWrapped;

import java.util.List;

public interface IHAL {

    enum State { DISCONNECTED, CONNECTED }

    String getVersion();

    State getState();

    List<IInterface> getInterfaces();

    @NoWrapped
    long getNativeHandle();
}
