package com.ixvitro.fairnote;

/**
 * Library code that R8 merged into ExportNotesRunnable: AppCompat's cascading menu popup opening
 * the submenu of the hovered item. It is kept out of the build: the served AppCompat does this
 * and the menu internals it names are not in the project. The app's export stays in
 * ExportNotesRunnable.
 */
public final class ExportNotesRunnableLibraryParts implements Runnable {
    public final byte taskType;
    public final Object items;
    public final Object owner;
    public final Object source;
    public final Object host;

    public ExportNotesRunnableLibraryParts(MenuHoverHandler handler, OpenMenuInfo info, MenuEntry item, MenuModel menu) {
        this.taskType = 1;
        this.items = handler;
        this.owner = info;
        this.source = item;
        this.host = menu;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            default: {
                // Closes the currently open submenu, then acts on the hovered item if it has a submenu.
                CascadingPopupWindow popup = (CascadingPopupWindow) ((MenuHoverHandler) this.items).popup;
                MenuEntry item = (MenuEntry) this.source;
                OpenMenuInfo info = (OpenMenuInfo) this.owner;
                if (info != null) {
                    popup.closeImmediately = true;
                    info.menu.close(false);
                    popup.closeImmediately = false;
                }
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuModel) this.host).performItemAction(item, null, 4);
                }
                return;
            }
        }
    }
}
