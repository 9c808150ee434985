package unnamed;

/**
 * One locked app: its own lock code (empty for the common lock), the time it was last unlocked
 * (0 locks at once, 1 after an unlock from the list) and whether the code is a pattern.
 */
public class AppLockInfo {
    public String lockCode;
    public long unlockTime;
    public boolean pattern;

    public AppLockInfo(final String lockCode, final long unlockTime, final boolean pattern) {
        this.lockCode = lockCode;
        this.unlockTime = unlockTime;
        this.pattern = pattern;
    }
}
