package app.util;

import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

/**
 * Small shared helpers that callers reached through library-package names (androidx.activity.o_2,
 * androidx.fragment.app.n_2, androidx.appcompat.widget.b0_2, androidx.emoji2.text.r_2/q_2); the
 * short method names are the ones those calls used.
 */
public class Outlines {
    /** Shows the dialog and returns the empty form map of the request it waits for. */
    public static <V> HashMap<String, V> g(Dialog dialog) {
        dialog.show();
        return new HashMap<>();
    }

    public static String e(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static StringBuilder f(String text) {
        return new StringBuilder(text);
    }


    /** Keeps autofill away from a window's views (API 26+). */
    public static void e(View decorView) {
        decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    public static Spanned d() {
        return Html.fromHtml("Approval berikut sebagai <b>HEAD OFFICE</b>", Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned k() {
        return Html.fromHtml("Approval berikut sebagai <b>OM</b>", Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned c() {
        return Html.fromHtml("Approval berikut sebagai <b>PENGGANTI</b>", Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned telegramText() {
        return Html.fromHtml("Telegram : <b><font color='blue'>@myportal</font></b>", Html.FROM_HTML_MODE_LEGACY);
    }
}
