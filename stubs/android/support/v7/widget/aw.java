package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Stand-in for the support library's PopupMenu under the obfuscated name the app calls; hands on
 * to android.widget.PopupMenu.
 */
public class aw {
    private final PopupMenu popupMenu;

    public aw(Context context, View anchor) {
        popupMenu = new PopupMenu(context, anchor);
    }

    /** getMenu */
    public Menu a() {
        return popupMenu.getMenu();
    }

    /** setOnMenuItemClickListener */
    public void a(final b listener) {
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.a(item);
            }
        });
    }

    /** show */
    public void b() {
        popupMenu.show();
    }

    /** OnMenuItemClickListener */
    public interface b {
        boolean a(MenuItem item);
    }
}
