/*
 * Wraps the MY_SETTINGS preference file with typed getters and setters for session values such as
 * branch, division, NIK, name, team, signature, token and last sync time. Each getter returns a
 * fixed default when its key is absent; for example, IDLEVEL gives "30", TIM gives "None" and
 * NAMACABANG gives "-". Each setter opens its own editor and calls apply, so readers see the
 * change at once while the disk write happens in the background. The app's default preference file
 * is opened alongside it.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SessionPrefs {
    public final SharedPreferences settings;
    /**
     * The app's default shared preference file, kept next to the named settings file.
     */
    public final SharedPreferences defaults;

    public SessionPrefs(Context context) {
        settings = context.getSharedPreferences("MY_SETTINGS", 0);
        defaults = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final String getCbg() { return this.settings.getString("CBG", ""); }

    public final String getDivision() { return this.settings.getString("DIV", ""); }

    public final String getFoto() { return this.settings.getString("FOTO", ""); }

    public final String getNik() { return this.settings.getString("NIK", ""); }

    public final String getIdLevel() { return this.settings.getString("IDLEVEL", "30"); }

    public final long getLastSync() { return this.settings.getLong("LASTSYNC", 631126810L); }

    public final String getNamaCabang() { return this.settings.getString("NAMACABANG", "-"); }

    public final String getNama() { return this.settings.getString("NAMA", ""); }

    public final String getTim() { return this.settings.getString("TIM", "None"); }

    public final String getTtd() { return this.settings.getString("TTD", ""); }

    public final boolean isMlKit() { return this.settings.getBoolean("ISMLKIT", false); }

    public final void markFirstRunDone() {
        this.settings.edit().putBoolean("FRST", false).apply();
    }

    /**
     * The key is spelled BIOMATRIC, so any reader must use that exact key.
     */
    public final void setBiometric(boolean on) {
        this.settings.edit().putBoolean("BIOMATRIC", on).apply();
    }

    public final void setLastSync(long value) {
        this.settings.edit().putLong("LASTSYNC", value).apply();
    }

    public final void setPassword(String value) {
        this.settings.edit().putString("PASS", value).apply();
    }

    public final void setToken(String value) {
        this.settings.edit().putString("TOKEN", value).apply();
    }

    public final void setTtd(String value) {
        this.settings.edit().putString("TTD", value).apply();
    }

    /**
     * Gives callers the raw file for keys that have no typed accessor here.
     */
    public final SharedPreferences getSettings() { return this.settings; }











    public final String getToken() { return this.settings.getString("TOKEN", ""); }





    /**
     * Writes the pending values to disk before returning.
     */
    public final void save() {
        this.settings.edit().commit();
    }
}
