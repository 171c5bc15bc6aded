/*
 * Wires options-menu items to actions that run only after the toddler confirmation puzzle is
 * solved. Actions are registered by menu item id, and the constructor adds a buy-full-version
 * entry that opens the store page for the pro package. onCreateOptionsMenu inflates the menu and
 * attaches a handler for each registered id found in it.
 */
package com.tallerio.toddler;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToddlerMenuManager {
    private final ToddlerConfirmation toddlerConfirmation;
    private Activity activity;
    /**
     * LinkedHashMap keeps registration order. Registering an id again replaces its action, so
     * callers can override the default buy action.
     */
    private Map<Integer, Runnable> actions = new LinkedHashMap<Integer, Runnable>();
    private String proVersionPackage;

    public ToddlerMenuManager(Activity activity, String proVersionPackage) {
        this.activity = activity;
        this.proVersionPackage = proVersionPackage;
        toddlerConfirmation = new ToddlerConfirmation(activity);

        addDefaultBuyMenuAction();
    }

    private void addDefaultBuyMenuAction() {
        action(R.id.buy_full_version, new Runnable() {
            public void run() {
                MarketHelper.goToMarket(activity, proVersionPackage);
            }
        });
    }

    /**
     * Returns this so registrations can be chained. Only ids registered before onCreateOptionsMenu
     * runs get a handler.
     */
    public ToddlerMenuManager action(int menuItemId, Runnable action) {
        actions.put(menuItemId, action);
        return this;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        for (Map.Entry<Integer,Runnable> entry: actions.entrySet())
            addHandler(menu, entry.getKey(), entry.getValue());

        return true;
    }

    private void addHandler(Menu menu, int menuItemId, final Runnable action) {

        MenuItem item = menu.findItem(menuItemId);
        // Ids absent from the inflated menu are skipped without error.
        if (item != null) {
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem menuItem) {
                    toddlerConfirmation.performActionWithConfirmation(action);
                    // The click counts as handled as soon as the dialog opens, not when the action
                    // runs.
                    return true;
                }
            });
        }
    }
}
