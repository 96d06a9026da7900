package org.emdev.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the lifecycle reaches subclasses through the *Impl hooks.
 */
public abstract class AbstractActionActivity<A extends Activity, C extends AbstractActivityController<A>> extends AppCompatActivity {

    private final int[] layouts;

    /**
     * @param toBeInject whether a controller is injected; no controller is kept here
     * @param argLayouts layouts set as the content view, the first one; none leaves it to the
     *                   subclass
     */
    protected AbstractActionActivity(boolean toBeInject, int... argLayouts) {
        this.layouts = argLayouts;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layouts.length > 0) {
            setContentView(layouts[0]);
        }
        onCreateImpl(savedInstanceState);
    }

    protected void onCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    protected final void onResume() {
        super.onResume();
        onResumeImpl();
    }

    protected void onResumeImpl() {
    }

    @Override
    protected final void onDestroy() {
        onDestroyImpl(isFinishing());
        super.onDestroy();
    }

    /**
     * @param finishing true when the activity is finishing, false when it is destroyed for a
     *                  configuration change
     */
    protected void onDestroyImpl(boolean finishing) {
    }
}
