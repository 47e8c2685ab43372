/*
 * Hosts a full-screen WebView whose content mode comes from the launching Intent. "WEB" and
 * "PANDUAN" load the given URL in the layout's WebView, while "PDF" builds a fresh WebView that
 * shows the file through the Google Docs embedded viewer. Page links pass through
 * LinkHandlerClient, which hands mailto, WhatsApp and Telegram-style links to outside apps and
 * keeps other URLs inside the same view. The back key walks the page history before closing, and
 * finish clears the view's cache, history and form data. Each user touch resets the idle counter
 * held on the shared MyBase application object.
 */
package com.evrolor.octa.myborneo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evrolor.octa.myborneo.tools.MyBase;

import java.net.URLEncoder;

import app.dialog.CommonUtils;

public class ActWebview extends AppCompatActivity {

    public WebView webView;
    public String title;
    public String url;
    public String action;
    public static final int defaultCode = 0;
    public MyBase myBase;
    @Override
    public void onUserInteraction() {
        // Touching any view resets the application-wide idle counter; myBase is assigned in
        // onCreate, before any interaction can arrive.
        myBase.idleTimeout = 0L;
    }
    @Override
    public boolean onKeyDown(final int keyCode, @NonNull final KeyEvent event) {
        // Back first walks the WebView history, and the activity closes only when there is nothing
        // to go back to; returning true in both cases stops the default back handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides per URL whether the page navigates in place or the link goes to another app; every
     * branch returns true, so the WebView never performs the navigation on its own.
     */
    public final class LinkHandlerClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView View, String url) {
            if(url.startsWith("mailto:")){
                String to = url.replaceAll("mailto:","");
                try {
                    Intent sendEmail = new Intent(android.content.Intent.ACTION_SENDTO);
                    // A bare "mailto:" data URI with ACTION_SENDTO limits the choice to email
                    // apps; recipient, CC, subject and a preset body travel as extras, and with no
                    // email app the catch shows a toast.
                    sendEmail.setData(Uri.parse("mailto:"));
                    sendEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                    sendEmail.putExtra(android.content.Intent.EXTRA_CC, new String[]{"support@mail.example"});
                    sendEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Need help about My Evrolor");
                    sendEmail.putExtra(android.content.Intent.EXTRA_TEXT, "Hallo Developer, Saya memerlukan bantuan terkait....");
                    startActivity(sendEmail);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActWebview.this, "There is no email client installed.",Toast.LENGTH_SHORT).show();
                }
                return  true;
            }else if(url.startsWith("https://api.whatsapp.com/") || url.startsWith("https://wa.me/") ){
                String numberCall = url.replace("https://api.whatsapp.com/", "").replace("https://wa.me/", "");
                numberCall = numberCall.replace("+", "");
                numberCall = numberCall.replace(" ", "");
                numberCall = numberCall.replace("-", "");
                String awal = numberCall.substring(0,1);
                // A leading zero is treated as a local number, so "0812345678" becomes
                // "62812345678".
                if (awal == "0" || awal.equals("0")) {
                    // replace the leading 0 with the country code
                    numberCall = "62" + numberCall.substring(1);
                    numberCall = numberCall.replace(" ", "");
                }
                try {
                    PackageManager packageManager = getPackageManager();
                    Intent wa = new Intent(Intent.ACTION_VIEW);
                    // The number is rebuilt into a send link carrying a URL-encoded greeting, and
                    // setPackage pins the Intent to the WhatsApp app.
                    String v = "https://api.whatsapp.com/send?phone=" +numberCall+ "&text=" + URLEncoder.encode("Hallo Sahabat My Evrolor...",
                            "UTF-8");
                    wa.setPackage("com.whatsapp");
                    wa.setData(Uri.parse(v));
                    // resolveActivity returns null when no activity in that package accepts the
                    // link, so a toast replaces the launch; any other exception, such as from
                    // encoding, shows its own text in a short toast.
                    if (wa.resolveActivity(packageManager) != null) {
                        startActivity(wa);
                    } else {
                        Toast.makeText(ActWebview.this, "Oopss..., WhatsApp belum di install..",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActWebview.this, "Oopss, Sorry...!!! " + e,Toast.LENGTH_SHORT).show();
                }
                return  true;
            }
            else if(url.startsWith("tel") || url.startsWith("tg") || url.startsWith("t.me") || url.startsWith("https://t.me")){

                int isIndexReady = defaultCode;
                try {
                    // Links starting with tel, tg or t.me all open with ACTION_VIEW pinned to the
                    // Telegram package, so even a tel: link is handled only if that app accepts
                    // it; when nothing matches, the catch shows the install prompt.
                    Intent send=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    send.setPackage("org.telegram.messenger");
                    startActivity(send);
                } catch (Exception e) {
                    CommonUtils.showCustomLongToast(ActWebview.this,
                            "Silahkan Install Aplikasi Telegram");
                }
                return true;
            }
            else if(url.startsWith("https://portal.example/") || url.startsWith("https://www.portal.example/") ){
              // Links on the portal domain load in place, just as the final branch does for all
              // remaining URLs.
              View.loadUrl(url);
                return true;
            }
            else {
                // Any other scheme or host also stays in this WebView instead of opening a
                // browser.
                View.loadUrl(url);
                return true;
            }
        }
        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the app's Application class to be MyBase; it runs before
        // super.onCreate so the field is ready for onUserInteraction.
        myBase = (MyBase)getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        webView =  (WebView) findViewById(R.id.webviewfragment);
        ImageView backbutton =  (ImageView) findViewById(R.id.backfragweb);
        TextView kategori =  (TextView) findViewById(R.id.titlefragweb);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        // "aksi" selects the display mode, "judul" supplies the header title and "url" the address
        // to load.
        action = getIntent().getStringExtra("aksi");
        if (action == "WEB" || action.equals("WEB")) {
            title = getIntent().getStringExtra("judul");
            url = getIntent().getStringExtra("url");
            LinkHandlerClient linkHandlerClient = new LinkHandlerClient();
            webView.setWebViewClient(linkHandlerClient);
            // JavaScript, DOM storage and database storage are enabled for the page, while file
            // access and file-URL access stay off and mixed HTTP content on HTTPS pages is
            // refused.
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.setFocusable(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().getLoadWithOverviewMode();
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.loadUrl(url);
        } else if (action.equals("PANDUAN")) {
            title = getIntent().getStringExtra("judul");
            url = getIntent().getStringExtra("url");
            // Guide pages get the same link handling as WEB, so outside links there are routed the
            // same way.
            LinkHandlerClient linkHandlerClient = new LinkHandlerClient();
            webView.setWebViewClient(linkHandlerClient);
            webView.getSettings().setAllowFileAccess(false);
            WebSettings ws = webView.getSettings();
            ws.setLoadWithOverviewMode(true); //Load 100% zoomed out
            ws.setUseWideViewPort(true);
            ws.setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.setFocusable(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().getLoadWithOverviewMode();
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.loadUrl(url);
        }else if (action.equals("PDF")) {
            title = getIntent().getStringExtra("judul");
            url = getIntent().getStringExtra("url");
            // PDF mode sets the layout's WebView aside for a new one that later becomes the whole
            // content view; no WebViewClient is set on it, so LinkHandlerClient's routing does not
            // apply.
            webView =new WebView(ActWebview.this);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.setFocusable(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().getLoadWithOverviewMode();
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // The document address is appended to the embedded viewer URL, so the viewer renders
            // it inside the page.
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
            setContentView(webView);
        }


        // LongClickConsumer returns true, which stops the WebView's own long-press handling.
        webView.setOnLongClickListener(new LongClickConsumer());
        // The title goes into the layout's header TextView.
        kategori.setText(title);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void finish() {
        // Cleanup runs after super.finish; clearCache(true) also drops disk-cached files, so pages
        // load fresh next time, and in PDF mode it clears the replacement view.
        super.finish();
        if (webView!=null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        }
        // Exit animation paired with the entry animation set in onCreate.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }
}
