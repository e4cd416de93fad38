/*
 * Global device fields, empty strings until the host fills in model, OS version and device id.
 */
package com.digitalcolor.device;

public class DeviceInfo {
	public static String model = "";
	public static String osVersion = "";
	public static String deviceId = "";
}
