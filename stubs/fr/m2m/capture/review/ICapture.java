// Stand-in for the capture review Java API (outside code that can't be had here).
package fr.m2m.capture.review;

import java.util.Date;

public interface ICapture {

    String getPath();

    Date getDate();

    float[] getAmplitudes(int channel);
}
