/*
 * Static slot for the OrderPoller shared by payment pages; null until assigned.
 */
package com.bridetra.platform.single.util;

import com.bridetra.platform.single.task.OrderPoller;

/**
 * 各支付页面共用的后台任务
 */
public class SharedTasks {
	public static OrderPoller orderPoller = null;
}
