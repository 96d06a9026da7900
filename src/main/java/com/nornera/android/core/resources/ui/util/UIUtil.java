/*
 * Static helpers for views: an API level check, formatting an int color as a #RRGGBB string, and
 * the straight-line distance between two points.
 */
package com.nornera.android.core.resources.ui.util;

import android.graphics.PointF;
import android.os.Build;

public final class UIUtil
{

    private UIUtil()
    {
    }

    public static boolean hasDrawViewErrorFixed()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static String colorToStringRGB(int color)
    {
        String colorCode = String.format("%06X", color);
        // %X prints a negative int as unsigned, so 0xFF336699 gives FF336699; keeping the last six
        // digits drops the alpha and gives #336699.
        colorCode = colorCode.substring(colorCode.length() - 6);
        return String.format("#%s", colorCode);
    }

    public static double calcDistance(PointF a, PointF b)
    {
        double xDistance = b.x - a.x;
        double yDistance = b.y - a.y;
        return Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

}
