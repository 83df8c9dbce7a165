// Stand-in for the capture review Java API (outside code that can't be had here).
package fr.m2m.capture.review.helper;

import fr.m2m.capture.review.ICapture;
import fr.m2m.capture.review.ICaptureReviewAPI;

public final class CaptureReviewHelper {

    private CaptureReviewHelper() {
    }

    public static ICapture openCapture(ICaptureReviewAPI api, String path) {
        return api.open(path);
    }
}
