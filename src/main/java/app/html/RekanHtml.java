/*
 * Builds the swap-approval notice as styled text with REKAN in bold, parsed in legacy HTML mode.
 */
package app.html;

import android.text.Html;
import android.text.Spanned;

public class RekanHtml {
    public static Spanned spanned() {
        return Html.fromHtml("Approval berikut sebagai <b>REKAN</b> yang shift nya akan ditukar dengan pemohon.", Html.FROM_HTML_MODE_LEGACY);
    }
}
