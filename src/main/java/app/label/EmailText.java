/*
 * Builds the support email label as styled text with the address in bold blue, parsed in legacy
 * HTML mode.
 */
package app.label;

import android.text.Html;
import android.text.Spanned;

public class EmailText {
    public static Spanned getText() {
        return Html.fromHtml("Email : <b><font color='blue'>support@mail.example</font></b>", Html.FROM_HTML_MODE_LEGACY);
    }
}
