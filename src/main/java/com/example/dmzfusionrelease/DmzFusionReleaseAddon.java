/*
 * Mod entry point: on construction it logs its build tag, then loads the configuration, then calls
 * the network registration.
 */
package com.example.dmzfusionrelease;

import com.example.dmzfusionrelease.network.FusionReleaseNetwork;

import net.minecraftforge.fml.common.Mod;

@Mod("dmzfusionrelease")
public class DmzFusionReleaseAddon {


    private static final String BUILD_TAG = "2026-09-03-fresh-rebuild-1";


    public DmzFusionReleaseAddon() {
        FusionDebugLog.line("Loaded build: " + BUILD_TAG);
        FusionReleaseConfig.ensureLoaded();
        FusionReleaseNetwork.register();
    }
}
