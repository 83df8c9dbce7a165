// Stand-in for the HAL Java API (outside code that can't be had here).
package fr.m2m.hal.settings.data.interfaces;

public interface IInterface {

    String getName();

    int getPort();
}
