/*
 * Menu itself holds nothing. It groups the top menu, a list of items, and the item type.
 */
package com.daltaro.model;

import java.util.List;

public class Menu extends Entity {
    private static final long serialVersionUID = -8390478590186011234L;

    public static class TopMenu extends Entity {
        private List<Menu.MenuItem> menuItems;

        public List<Menu.MenuItem> getMenuItems() {
            return menuItems;
        }
    }

    /**
     * Pairs an identifier with the Screen.Reference it leads to.
     */
    public static class MenuItem extends Entity {
        private String identifier;
        private Screen.Reference destination;

        public String getIdentifier() {
            return identifier;
        }

        public Screen.Reference getDestination() {
            return destination;
        }
    }
}
