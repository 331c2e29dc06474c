/*
 * Wraps the system WifiManager, taken from the application context so the manager is not tied to
 * the activity that created this object. Connection details come from a WifiInfo snapshot taken at
 * construction. Only refreshConnectionInfo replaces it, so the getters report that snapshot. To
 * join a network, a caller looks for a saved one with getConfiguredNetworkId, or saves a new one
 * with addNetwork from the latest scan results, then passes the id to connectNetwork.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi settings page's view of the WifiManager: scan, saved networks, the current
 * connection, and joining a network with a password.
 */
public class WifiUtils {
    private final WifiManager wifiManager;
    /**
     * Snapshot of the connection; it goes stale as the connection changes until
     * refreshConnectionInfo is called.
     */
    private WifiInfo wifiInfo;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
    }

    public void openWifi() {
        // Enabling is only requested when Wi-Fi is off. The state changes later, and getWifiState
        // reports it.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /**
     * A list of its own, which the caller may clear.
     */
    public List<ScanResult> getScanResults() {
        List<ScanResult> results = wifiManager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        // Unlike getScanResults, this returns the list the manager gave rather than a copy of it.
        // A null becomes an empty list so callers can loop without checks.
        return configs == null ? new ArrayList<WifiConfiguration>() : configs;
    }

    public void refreshConnectionInfo() {
        wifiInfo = wifiManager.getConnectionInfo();
    }

    public String getMacAddress() {
        return wifiInfo.getMacAddress();
    }

    /**
     * The connected network's name in quotes, as WifiInfo gives it.
     */
    public String getSsid() {
        return wifiInfo.getSSID();
    }

    public int getIpAddress() {
        return wifiInfo.getIpAddress();
    }

    public int getNetworkId() {
        return wifiInfo.getNetworkId();
    }

    public static String getSecurityType(String capabilities) {
        if (capabilities == null) {
            return "OPEN";
        } else if (capabilities.contains("WPA")) {
            return "WPA/WPA2";
        } else if (capabilities.contains("WEP")) {
            return "WEP";
        }
        return "OPEN";
    }

    /**
     * The saved network's id, or -1 when none is saved for the name.
     */
    public int getConfiguredNetworkId(String ssid) {
        for (WifiConfiguration config : getConfiguredNetworks()) {
            // Saved configurations keep the name in double quotes, so "Home" is matched against
            // the stored "\"Home\"". The first match wins.
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config.networkId;
            }
        }
        return -1;
    }

    public boolean connectNetwork(int netId) {
        // The second argument asks the system to disable the other saved networks, so this one is
        // chosen.
        return wifiManager.enableNetwork(netId, true);
    }

    /**
     * Saves the scanned network with its password; the new network id, or -1 on failure.
     */
    public int addNetwork(List<ScanResult> scanResults, String ssid, String password) {
        String capabilities = null;
        // The loop does not stop at a match, so when several scan results share the name, the last
        // one's capabilities are used. No match leaves null, which getSecurityType treats as an
        // open network.
        for (ScanResult result : scanResults) {
            if (ssid.equals(result.SSID)) {
                capabilities = result.capabilities;
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the name and text keys wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        String security = getSecurityType(capabilities);
        if (security.equals("WPA/WPA2")) {
            config.preSharedKey = "\"" + password + "\"";
        } else if (security.equals("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            // WEP sets key management to NONE because WEP uses no key-management protocol; the key
            // itself goes in slot 0.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // An open network also uses NONE, with no key set and the password ignored.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return wifiManager.addNetwork(config);
    }
}
