package com.ixvitro.fairnote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PackageInfoUtils  {

	/**
	 * Get the package info of the context's own package.
	 * @param manager Package manager instance.
	 * @param context Application context.
	 * @return Package information.
	 * @throws PackageManager.NameNotFoundException When the package info is not found.
	 */
	public static PackageInfo getPackageInfo(final PackageManager manager, final Context context) throws PackageManager.NameNotFoundException {
			// The PackageInfoFlags overload exists from API 33; flags of 0 request none of the
			// optional fields.
			return manager.getPackageInfo(context. getPackageName(), PackageManager.PackageInfoFlags.of(0L));
	}
}
