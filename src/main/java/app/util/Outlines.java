package app.util;

import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

/**
 * Small shared helpers of the screens: a dialog shown for a request, string building, autofill
 * exclusion and the approval labels.
 */
public class Outlines {
    /** Shows the dialog and returns the empty form map of the request it waits for. */
    public static <V> HashMap<String, V> showForRequest(Dialog dialog) {
        dialog.show();
        return new HashMap<>();
    }

    public static String concat(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }


    /** Keeps autofill away from a window's views (API 26+). */
    public static void excludeFromAutofill(View decorView) {
        decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    public static Spanned headOfficeApproval() {
        return Html.fromHtml("Approval berikut sebagai <b>HEAD OFFICE</b>", Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned omApproval() {
        return Html.fromHtml("Approval berikut sebagai <b>OM</b>", Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned substituteApproval() {
        return Html.fromHtml("Approval berikut sebagai <b>PENGGANTI</b>", Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned telegramText() {
        return Html.fromHtml("Telegram : <b><font color='blue'>@myportal</font></b>", Html.FROM_HTML_MODE_LEGACY);
    }
}
