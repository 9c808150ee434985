package com.alnerex.a_lock.accessibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.LockScreen;

@RunWith(RobolectricTestRunner.class)
public class EDebugTest extends LockServiceTest {
    @Test
    public void debug() throws Exception {
        java.lang.reflect.Method m;
        LockServiceTest t = this;
        setUp();
        java.lang.reflect.Method mk = LockServiceTest.class.getDeclaredMethod("makeKeys"); mk.setAccessible(true); mk.invoke(this);
        java.lang.reflect.Method sc = LockServiceTest.class.getDeclaredMethod("setMasterCode", String.class, boolean.class); sc.setAccessible(true); sc.invoke(this, "1234", false);
        java.lang.reflect.Method la = LockServiceTest.class.getDeclaredMethod("lockApps", String[].class); la.setAccessible(true); la.invoke(this, (Object) new String[]{MAIL});
        java.lang.reflect.Method cn = LockServiceTest.class.getDeclaredMethod("connect"); cn.setAccessible(true); LockAccessibility s = (LockAccessibility) cn.invoke(this);
        System.out.println("DBG lockedApps=" + LockAccessibility.lockedApps + " secret=" + LockAccessibility.lockSecret + " cur=" + LockAccessibility.currentLockPackage);
        java.lang.reflect.Method sw = LockServiceTest.class.getDeclaredMethod("switchTo", String.class); sw.setAccessible(true);
        try { System.out.println("DBG icon=" + s.getPackageManager().getApplicationIcon(MAIL)); } catch (Exception e) { System.out.println("DBG iconfail " + e); }
        sw.invoke(this, MAIL);
        System.out.println("DBG locked=" + LockScreen.locked + " cur=" + LockAccessibility.currentLockPackage + " ls=" + LockAccessibility.getLockScreen(s));
        sw.invoke(this, MAIL);
        System.out.println("DBG locked=" + LockScreen.locked + " cur=" + LockAccessibility.currentLockPackage + " ls=" + LockAccessibility.getLockScreen(s));
    }
}
