package me.garlenex.ui.cells;

/**
 * The time of a notice in NoticeBarLayout is over: the bar slides away (unless it is being swiped away).
 */
class HideRunnable implements Runnable {

    private final NoticeBarLayout bar;

    HideRunnable(NoticeBarLayout bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (!bar.cancelRun) {
            bar.stopAnim();
        }
    }
}
