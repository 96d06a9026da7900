package org.emdev.ui;

import android.app.Activity;

/**
 * The controller that an action activity's type names for its logic.
 */
public class AbstractActivityController<A extends Activity> {
}
