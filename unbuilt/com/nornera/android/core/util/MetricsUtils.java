/*
 * Converts between pixels and density-independent pixels using the density cached by ScreenHelper.
 * It handles single values, Rects and Sizes, and each pair variant writes its result into its
 * second argument.
 */
package com.nornera.android.core.util;

import android.content.Context;
import android.graphics.Rect;

import com.nornera.android.core.models.Size;

public class MetricsUtils
{

  private MetricsUtils()
  {
  }

  /**
   * With density 2.0, 10 dp becomes 20 px.
   */
  public static float dipToPx(Context context, float dp)
  {
    float density = ScreenHelper.getDensity(context);
    return dp * density;
  }

  public static float pxToDip(Context context, float px)
  {
    float density = ScreenHelper.getDensity(context);
    return px / density;
  }

  /**
   * The int cast truncates each edge toward zero, so 15 px at density 2.0 becomes 7 rather than
   * 7.5.
   */
  public static void pxToDip(Context context, Rect rectPx, Rect rectDip)
  {
    rectDip.set((int) pxToDip(context, rectPx.left), (int) pxToDip(context, rectPx.top),
            (int) pxToDip(context, rectPx.right), (int) pxToDip(context, rectPx.bottom));
  }

  public static void dipToPx(Context context, Rect rectDip, Rect rectPx)
  {
    rectPx.set((int) dipToPx(context, rectDip.left), (int) dipToPx(context, rectDip.top),
            (int) dipToPx(context, rectDip.right), (int) dipToPx(context, rectDip.bottom));
  }

  public static void pxToDip(Context context, Size sizePx, Size sizeDip)
  {
    sizeDip.set(pxToDip(context, sizePx.width), pxToDip(context, sizePx.height));
  }

  public static void dipToPx(Context context, Size sizeDip, Size sizePx)
  {
    sizePx.set(dipToPx(context, sizeDip.width), dipToPx(context, sizeDip.height));
  }

}
