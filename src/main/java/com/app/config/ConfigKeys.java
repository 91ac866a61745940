/*
 * Holds three fixed key strings plus a listener slot and a loader slot, all private and with no
 * accessors.
 */
package com.app.config;

public final class ConfigKeys
{
    private final String lastConfigTime = "last_config_time";

    private final String reportPolicy = "report_policy";

    private final String onlineConfig = "online_config";

    private ConfigListener listener = null;

    private ConfigCallback loader = null;
}
