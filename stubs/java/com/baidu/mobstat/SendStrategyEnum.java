/* Stand-in for Baidu mobile statistics (com.baidu.mobstat, not served): log send strategies. */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
