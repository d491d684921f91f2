/*
 * Single-method source of the package names of stored themes.
 */
package com.zenlanor.privacysecurity.theme.dao;

import java.util.List;

/**
 * The theme packages kept on the device.
 */
public interface ThemePackageDao {
    List<String> getPackageNames();
}
