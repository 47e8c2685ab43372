/*
 * Builds the WhatsApp contact label as styled text with the prompt in bold blue, parsed in legacy
 * HTML mode.
 */
package app.html;

import android.text.Html;
import android.text.Spanned;

public class WhatsAppText {
    public static Spanned getText() {
        return Html.fromHtml("WhatsApp : <b><font color='blue'>Kirim pertanyaan melalui WA.</font></b>", Html.FROM_HTML_MODE_LEGACY);
    }
}
