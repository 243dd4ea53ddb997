/*
 * Gives every screen the same start-up and Up handling. onCreate calls the subclass's
 * setContentView, can paint the window with the theme background, hides or keeps the action bar,
 * and shows the Up arrow for detail screens or screens that report a reachable parent. It then
 * logs an Open event with the subclass's type and title. Subclasses fill in the three abstract
 * hooks and may override the boolean flags. A press on Up finishes a detail screen; any other
 * screen starts the first class named by getParentClassNamesArray.
 */
package com.welsavo.colorpaintexterior;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, sets up its action bar and Up navigation, and
 * logs its opening.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Returning true shows the Up arrow, but the press still needs parentClass to find a class, or
     * onOptionsItemSelected returns false.
     */
    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Only the first entry is read by parentClass; an empty array means the screen has no parent.
     */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /** Called when a delayed ad may load; the ad stand-in never delays, so nothing calls it. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before anything else, so subclass onCreate code that runs after this
        // returns can find its views.
        setContentView();
        if (getHandleCustomWindowColor()) {
            // Only subclasses that opt in get their window painted with the theme's
            // colorBackground.
            getWindow().setBackgroundDrawable(new ColorDrawable(WindowColorHelper.getWindowColor(this)));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // The arrow is set even when the bar is hidden; with the default flags it stays off.
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
        }
        // Runs on every creation, so a screen that is recreated, for example after rotation, logs
        // Open again.
        Analytics.logEvent(getActivityTypeForAnalytics(), "Open", getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; every other item goes to the framework.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (isDetailActivity()) {
            finish();
        } else {
            // The parent is resolved on each press. A null result comes from an empty name list,
            // an unknown class or the screen's own class, and it leaves the press unhandled.
            Class<?> parent = NavigationHelper.parentClass(this);
            if (parent == null) {
                return false;
            }
            Intent intent = new Intent(this, parent);
            // CLEAR_TOP closes the screens above a parent instance that is already in the task, so
            // that instance comes forward instead of another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.start(this, intent);
        }
        return true;
    }

    /** Decides whether a screen can navigate Up to the parent screen named in its resources. */
    public static class NavigationHelper {

        /** True when the app uses the given theme and names an existing parent other than the activity. */
        public boolean isParentReachable(AndromoActivity activity, String theme) {
            return theme.equals(activity.getString(R.string.app_theme)) && parentClass(activity) != null;
        }

        /** The first class of getParentClassNamesArray(), or null where it is missing or the activity's own. */
        static Class<?> parentClass(AndromoActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            try {
                // Only the first name counts, and comparing it with the activity's own class keeps
                // Up from restarting the same screen.
                Class<?> parent = names.length > 0 ? Class.forName(names[0]) : null;
                return parent == activity.getClass() ? null : parent;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
}
