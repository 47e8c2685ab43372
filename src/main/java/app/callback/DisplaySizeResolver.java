/*
 * Works out the largest preview size worth requesting, based on the device's displays. findDisplay
 * picks the display to measure. getPreferredMaxSize puts that display's real size in landscape
 * order and caps it at 1920x1080 by area. When sizeCache has a quirk, a larger size from SizeQuirk
 * replaces that cap.
 */
package app.callback;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.util.Size;
import android.view.Display;

import quirk.SizeQuirk;
import workaround.PreviewSizeCheck;

public final class DisplaySizeResolver {

    public static volatile DisplaySizeResolver instance;

    public static final Object LOCK = new Object();

    public static final Size DEFAULT_SIZE = new Size(1920, 1080);

    public volatile Size cachedSize = null;

    public final DisplayManager displayManager;

    public final PreviewSizeCheck sizeCache =
            new PreviewSizeCheck();

    public final Size getPreferredMaxSize() {
        Point displaySize = new Point();
        Display display = findDisplay();
        display.getRealSize(displaySize);

        // Puts the longer side first, so a 1080x2400 portrait display becomes 2400x1080.
        Size maxDisplaySize = (displaySize.x >
                displaySize.y) ? new Size(displaySize.x,
                displaySize.y) : new Size(displaySize.y, displaySize.x);

        // Compares areas, not sides: 2400x1080 is 2,592,000 pixels, above the 2,073,600 of
        // 1920x1080, so the default size is used instead.
        if (maxDisplaySize.getWidth() * maxDisplaySize.getHeight() >
                DEFAULT_SIZE.getWidth() * DEFAULT_SIZE.getHeight()) {
            maxDisplaySize = DEFAULT_SIZE;
        }

        // A larger size reported for output type 1 takes precedence over the display bound.
        if (sizeCache.quirk != null) {
            Size verifiedSize = SizeQuirk.getSize(1);
            if (verifiedSize != null
                    && verifiedSize.getWidth() * verifiedSize.getHeight()
                    > maxDisplaySize.getWidth() * maxDisplaySize.getHeight()) {
                maxDisplaySize = verifiedSize;
            }
        }
        return maxDisplaySize;
    }

    public DisplaySizeResolver(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public final Display findDisplay() {
        Display resultDisplay = null;
        int maxDisplayArea = -1;

        Display[] displays = displayManager.getDisplays();
        // A lone display is returned even if it is switched off. The area search below runs only
        // when there are two or more displays.
        if (displays.length == 1) {
            return displays[0];
        }

        for (Display display : displays) {
            // Displays that are off are skipped. If all are off, or the array is empty,
            // resultDisplay stays null and the exception below is thrown.
            if (display.getState() == Display.STATE_OFF) {
                continue;
            }

            Point displaySize = new Point();
            display.getRealSize(displaySize);

            int displayArea = displaySize.x * displaySize.y;
            if (displayArea > maxDisplayArea) {
                resultDisplay = display;
                maxDisplayArea = displayArea;
            }
        }

        if (resultDisplay == null) {
            throw new IllegalArgumentException(
                    "No display can be found from the input display manager!");
        }
        return resultDisplay;
    }
}
