/*
 * Fields match the config keys. commLogin and commGetOrder append login and order directly to
 * zsdkurl, so it must end with a path separator.
 */
package com.garmevex.sdklib.common.bean;

/**
 * assets/zsdk_config.json 中的配置
 */
public class BaseConfig {
    private String zsdkcl;
    private String zsdkurl;
    private String gameurl;

    public String getZsdkcl() {
        return zsdkcl;
    }

    public String getZsdkurl() {
        return zsdkurl;
    }

    public String getGameurl() {
        return gameurl;
    }
}
