/*
 * Posts a tick to the fragment's handler about once a second on a background thread until
 * refreshing is cleared.
 */
package unnamed;

class TickRunnable implements Runnable {
    final ChatListFragment fragment;

    TickRunnable(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        while (fragment.refreshing) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            fragment.tickHandler.sendEmptyMessage(0);
        }

    }
}
