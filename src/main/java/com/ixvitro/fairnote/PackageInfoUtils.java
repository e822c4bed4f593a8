package com.ixvitro.fairnote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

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
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				return manager.getPackageInfo(context. getPackageName(), PackageManager.PackageInfoFlags.of(0L));
			}
			return manager.getPackageInfo(context. getPackageName(), 0);
	}
}
