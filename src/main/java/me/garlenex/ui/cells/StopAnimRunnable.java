package me.garlenex.ui.cells;

/**
 * NoticeBarLayout was swiped away: it slides up out of sight.
 */
class StopAnimRunnable implements Runnable {

    private final NoticeBarLayout bar;

    StopAnimRunnable(NoticeBarLayout bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.stopAnim();
    }
}
