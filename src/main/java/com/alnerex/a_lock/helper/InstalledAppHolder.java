/*
 * Pairs a display name with a package name in two public, mutable fields.
 */
package com.alnerex.a_lock.helper;

public class InstalledAppHolder {

    public String name;
    public String packageName;

    public InstalledAppHolder(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
