/*
 * At process start, reads a comma-separated list of short class names from the manifest meta-data
 * and calls the static init(Application, ApplicationInfo) of each through reflection. This runs
 * the setup of every listed class before any activity is created.
 */
package com.galralix.ane.entry;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class AirApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), 
	     			PackageManager.GET_META_DATA);
			// A "cla_list" meta-data string must be present in the manifest; only
			// NameNotFoundException is caught here.
			String clsStr = appInfo.metaData.getString("cla_list");
			String[] clsArr = clsStr.split(",");
			for(int i = 0; i < clsArr.length; i++) {
				// Entries are short names: "a,b" loads com.galralix.ane.a then com.galralix.ane.b; spaces
				// after commas stay part of the name.
				initClassByName("com.galralix.ane." + clsArr[i], appInfo);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
private void initClassByName(String clsName, ApplicationInfo appInfo) {
    	
		try {
			Class<?> cls = Class.forName(clsName);
			// The target must declare a public static init with exactly these parameter types; any
			// failure is printed and the loop goes on to the next class.
			Method method = cls.getMethod("init", new Class[]{ Application.class, ApplicationInfo.class });
			method.invoke(cls, new Object[]{ this, appInfo });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }

}
