package me.garlenex.ui.components;

/**
 * Takes a shown DropdownTipView away again.
 */
class DropdownRunnable implements Runnable {

    private final DropdownTipView view;

    DropdownRunnable(DropdownTipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hide();
    }
}
