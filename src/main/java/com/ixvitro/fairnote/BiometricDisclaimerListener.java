package com.ixvitro.fairnote;

import es.dmoral.toasty.Toasty;

public final class BiometricDisclaimerListener implements BiometricAuthCallback, FailureListener {
    public final HomeFragment fragment;
    public final String password;

    public BiometricDisclaimerListener(HomeFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onPositive(DismissibleView dismissibleView, ActionContext actionContext) {
        dismissibleView.dismiss();
        Prefs.putBoolean("pref_biometric_disclaimer", true);
        fragment.authenticateBiometric(password);
    }

    @Override
    public void onAuthError(int errorCode) {
        HomeFragment homeFragment = fragment;
        if (homeFragment.getHostActivity() == null) {
            return;
        }
        if (errorCode == 3 || errorCode == 4 || errorCode == 5) {
            MiscUtils.showPasswordCheckError(errorCode);
        } else if (errorCode == 1) {
            // Post disclaimer dialog
            homeFragment.showBiometricDisclaimer(password);
        } else {
            Toasty.normal(LocalApplication.instance, homeFragment.getString(TextCatalog.wrong_password), 0).show();
        }
    }
}
