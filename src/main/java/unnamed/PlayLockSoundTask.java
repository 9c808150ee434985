/*
 * Plays the lock sound after showLock's delay, then removes any still-queued posts of itself from
 * the handler.
 */
package unnamed;

import com.alnerex.a_lock.R;

class PlayLockSoundTask implements Runnable {

    final LockScreen owner;

    PlayLockSoundTask(LockScreen lockScreen) {

        owner = lockScreen;
    }

    @Override
    public void run() {

        owner.playSound(R.raw.lock);

        if (owner.handler != null) {

            owner.handler.removeCallbacks(this);
        }
    }
}
