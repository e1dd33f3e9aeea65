/*
 * Service base class offering toasts and a spinning loading overlay built on the service's own
 * context. Each showLoading call dismisses any previous overlay before creating a new one, so at
 * most one overlay from this service is on screen at a time.
 */
package com.priterio.cardmenuview.app.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.priterio.cardmenuview.app.Tools.kprogresshud.KProgressHUD;

public class BaseService extends Service {

    Context context = this;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so this service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void hiddenLoading() {
        if (hud != null) {
            hud.dismiss();
        }
    }

    /**
     * Private to each service instance, unlike the static overlay in BaseActivity.
     */
    private KProgressHUD hud;

    public void showLoading() {
        hiddenLoading();

        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍等...")
                .setCancellable(true);

        hud.show();

    }

    /**
     * Same as showLoading, but the caller supplies the label text.
     */
    public void showLoading(String s) {
        hiddenLoading();

        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(s)
                .setCancellable(true);

        hud.show();

    }


    public void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastLong(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }


}
