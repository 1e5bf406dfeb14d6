/*
 * Stand-in for the support library's DrawerLayout, which no registry here serves: a small
 * working replacement with only the members the app calls. The first child is the content and
 * every later child is a drawer, shown over the content while open; there is no dragging.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);
        void onDrawerOpened(View drawerView);
        void onDrawerClosed(View drawerView);
        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Drawers start closed.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(View.GONE);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    // Locking open opens every drawer; the lock itself only guards gestures, which are not kept here.
    public void setDrawerLockMode(int lockMode) {
        if (lockMode == LOCK_MODE_LOCKED_OPEN) {
            for (int i = 1; i < getChildCount(); i++) openDrawer(getChildAt(i));
        }
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(View drawerView) {
        if (isDrawerOpen(drawerView)) return;
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
        // Calls onDrawerOpened at once, never onDrawerSlide; the support library slides the drawer
        // and calls it once settled.
        if (listener != null) listener.onDrawerOpened(drawerView);
    }

    public void closeDrawer(View drawerView) {
        if (!isDrawerOpen(drawerView)) return;
        drawerView.setVisibility(View.GONE);
        if (listener != null) listener.onDrawerClosed(drawerView);
    }
}
