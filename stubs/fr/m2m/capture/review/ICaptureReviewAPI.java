// Stand-in for the capture review Java API (outside code that can't be had here): only the
// members the C# generator reflects over.
package fr.m2m.capture.review;

import java.util.List;

public interface ICaptureReviewAPI {

    String getVersion();

    ICapture open(String path);

    List<String> getOpenedPaths();

    void close(ICapture capture);
}
