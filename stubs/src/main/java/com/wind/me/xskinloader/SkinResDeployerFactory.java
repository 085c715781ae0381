// Stand-in for XSkinLoader's SkinResDeployerFactory (library not served): only what this project calls.
package com.wind.me.xskinloader;

import com.wind.me.xskinloader.skinDeployer.ISkinResDeployer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps attribute name -> deployer; only attributes with a deployer are recorded and skinned. */
public final class SkinResDeployerFactory {
    /**
     * Empty here, unlike the library, which pre-registers common deployers.
     */
    private static final Map<String, ISkinResDeployer> DEPLOYERS = new ConcurrentHashMap<>();

    private SkinResDeployerFactory() {
    }

    public static void registerDeployer(String attrName, ISkinResDeployer deployer) {
        if (attrName == null || deployer == null) {
            return;
        }
        DEPLOYERS.put(attrName, deployer);
    }

    public static ISkinResDeployer of(String attrName) {
        return attrName == null ? null : DEPLOYERS.get(attrName);
    }

    public static boolean isSupportedAttr(String attrName) {
        return of(attrName) != null;
    }
}
