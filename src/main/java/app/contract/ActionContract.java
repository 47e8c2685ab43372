package app.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.contract.ActivityResultContract;

import com.evrolor.octa.myborneo.tools.MyBase;

/**
 * Opens the system page for a settings action (ACTION_MANAGE_WRITE_SETTINGS) for this app and
 * reports whether the app may write system settings when the user comes back.
 */
public class ActionContract extends ActivityResultContract<String, Boolean> {
    public Context context;

    @Override
    public Intent createIntent(Context context, String action) {
        this.context = context.getApplicationContext();
        return new Intent(action, Uri.parse("package:" + context.getPackageName()));
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        return Settings.System.canWrite(context != null ? context : MyBase.instance);
    }
}
