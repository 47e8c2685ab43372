/*
 * Shows one stored notification, looked up by the "KODE" argument in the local notification table,
 * and wires the screen's buttons. onCreateView reads the row, formats its timestamp and loads an
 * optional image. Then, from the row's type and transaction type, it makes the action button
 * either open a matching screen or close the host activity. Content goes into the WebView as a URL
 * for "WEB" rows and as inline HTML otherwise. Link taps inside the page go through
 * LinkHandlingWebViewClient, which decides every navigation itself.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.ActAbsen;
import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.evrolor.octa.myborneo.listtab.ListTabKPI;
import com.evrolor.octa.myborneo.listtab.ListTabTib;

import app.dialog.AppDatabaseHelper;
import app.dialog.ImageViewPopup;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.image.ImageLoader;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NotificationDetailFragment extends Fragment {

    public TextView titleView, dateView, actionButton;
    public Context context;
    /**
     * Decoded image passed to ImageViewPopup; it stays null until the image load listener's
     * delayed task sets it.
     */
    public Bitmap bitmap;
    public ImageView backButton, deleteButton, imageView;
    /**
     * kode is the lookup key taken from the arguments; the other fields hold the matching row's
     * columns and are read later by the click listeners.
     */
    public String kode, title, content, date, trxType, type, image;
    public WebView webView;
    public AppDatabaseHelper dbHelper;
    public RelativeLayout imageLayout;
    public FragmentActivity activity;
    public SessionPrefs session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        context = getContext();
        activity = getActivity();
        session = new SessionPrefs(context);

        titleView = rootView.findViewById(R.id.judulInfo);
        dateView = rootView.findViewById(R.id.tglInfo);
        actionButton = rootView.findViewById(R.id.btnInfo);
        webView = rootView.findViewById(R.id.deskInfo);
        backButton = rootView.findViewById(R.id.backInfo);
        imageView = rootView.findViewById(R.id.imgInfo);
        imageLayout = rootView.findViewById(R.id.backImage);
        deleteButton = rootView.findViewById(R.id.delInfo);
        dbHelper = new AppDatabaseHelper(context);
        // Arguments must be set and carry "KODE"; without arguments getArguments() returns null
        // and this call throws before any view is wired.
        kode = getArguments().getString("KODE");
        ArrayList<HashMap<String, String>> dataNotif = new ArrayList<HashMap<String, String>>();

        // Columns are read by position 0 to 8, so this code depends on the table's column order,
        // and the map keys are only labels. Every matching row is collected, but only the first
        // one is used below.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tbNotifikasi where kode=?", new String[]{String.valueOf(kode)});
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kode", cursor.getString(0));
                map.put("judul", cursor.getString(1));
                map.put("isi", cursor.getString(2));
                map.put("jenis", cursor.getString(3));
                map.put("refcode", cursor.getString(4));
                map.put("tipetrx", cursor.getString(5));
                map.put("gambar", cursor.getString(6));
                map.put("baca", cursor.getString(7));
                map.put("tanggal", cursor.getString(8));
                dataNotif.add(map);
            } while (cursor.moveToNext());
        }
        // The cursor and database are closed before any view work, so everything below uses only
        // the copied map values.
        cursor.close();
        db.close();
        try{
            if(dataNotif.size() > 0){
                title = dataNotif.get(0).get("judul");
                content = dataNotif.get(0).get("isi");
                date = dataNotif.get(0).get("tanggal");
                String kode = dataNotif.get(0).get("refcode");
                trxType = dataNotif.get(0).get("tipetrx");
                type = dataNotif.get(0).get("jenis");
                image = dataNotif.get(0).get("gambar");
                // The stored date is epoch milliseconds held as text. A non-numeric value throws
                // NumberFormatException here, the catch below logs it, and the title and date
                // views stay empty because they are set after this parse.
                Long tanggal = Long.parseLong(date);
                String pattern = "dd MMM yyyy HH:mm:ss";
                // SimpleDateFormat built this way uses the device's default locale and time zone,
                // so month names and hours follow the device settings.
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                String formattedDate = sdf.format(new Date(tanggal));

                titleView.setText(title);
                dateView.setText(formattedDate);
                // An empty image string hides the image area. A null one throws here, and the
                // catch then skips the rest of the setup.
                if(!image.equals("")){
                    imageLayout.setVisibility(View.VISIBLE);
                    String imageUrl = image;
                    long imageName = Calendar.getInstance().getTimeInMillis();
                    // The loader puts the image into imageView and shows the same placeholder
                    // while loading and on error, caching all versions on disk. Both listener
                    // methods return false, so the loader still updates the view itself; the
                    // success callback only keeps a copy of the bitmap.
                    ImageLoader.with(context)
                            .asBitmap()
                            .load(imageUrl)                    // image url
                            .placeholder(R.drawable.backload)    // any placeholder to load at start
                            .error(R.drawable.backload)          // any image in case of error
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    final Bitmap res = resource;
                                    // The bitmap field is set only after a 100 ms delay. A tap on
                                    // the image before then passes a null bitmap to the popup.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bitmap = res;
                                        }
                                    }, 100);
                                    return false;
                                }
                                @Override
                                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ImageViewPopup(context, activity, v, imageUrl, bitmap);
                        }
                    });

                }else{
                    imageLayout.setVisibility(View.GONE);
                }

                // Only "INFO" rows navigate. Six transaction types get a new button label and a
                // target screen; for any other type the label stays as laid out and a click just
                // closes the host activity.
                if(type.equals("INFO")){
                    if(trxType.equals("SLIP") || trxType.equals("KPI") || trxType.equals("TIB") || trxType.equals("SHIFT") || trxType.equals("KIB") || trxType.equals("PRESENSI")){
                        actionButton.setText("Periksa Sekarang");
                    }
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // SLIP and SHIFT both open ActMainFragment and are told apart by
                            // KODELOAD, and SHIFT also sets ISVIEW. KPI passes session.getNik() as
                            // IDTOLOAD with ISME set to true.
                            if(trxType.equals("SLIP")){
                                intent = new Intent(context, ActMainFragment.class);
                                intent.putExtra("KODELOAD", "SLIP");
                            }else if(trxType.equals("KPI")){
                                intent = new Intent(context, ListTabKPI.class);
                                intent.putExtra("IDTOLOAD", session.getNik());
                                intent.putExtra("ISME", true);
                            }else if(trxType.equals("TIB")){
                                intent = new Intent(context, ListTabTib.class);
                            }else if(trxType.equals("SHIFT")){
                                intent = new Intent(context, ActMainFragment.class);
                                intent.putExtra("KODELOAD", "SHIFT");
                                intent.putExtra("ISVIEW", true);
                            }else if(trxType.equals("KIB")){
                                intent = new Intent(context, ListTabCuti.class);
                                intent.putExtra("KODELOAD", "KIB");
                            }else if(trxType.equals("PRESENSI")){
                                intent = new Intent(context, ActAbsen.class);
                                intent.putExtra("DARI", "MAIN");
                                intent.putExtra("KODEQR", "");
                                intent.putExtra("JENIS", "");
                            }else{
                                // Unmatched types, "WEB" among them, close the activity. The
                                // return is also what keeps intent definitely assigned at
                                // startActivity.
                                activity.finish();
                                return;
                            }
                            startActivity(intent);
                        }
                    });
                }else{
                    // For rows that are not "INFO", the button closes the activity, except for
                    // "WEB" rows, whose button gets no listener at all.
                    if(!trxType.equals("WEB")){
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {activity.finish();}
                        });
                    }
                }
                // For "WEB" rows, content is treated as a URL. JavaScript, DOM storage and
                // database storage are enabled, while file access and cross-origin access from
                // file URLs stay off. The cache mode uses cached copies even when they are stale
                // and goes to the network only when nothing is cached.
                if(trxType.equals("WEB")){
                    // The client is set before loadUrl, so every link tap on the loaded page
                    // already goes through its shouldOverrideUrlLoading.
                    webView.setWebViewClient(new LinkHandlingWebViewClient(context, activity));
                    webView.getSettings().setAllowFileAccess(false);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.setFocusable(true);
                    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.getSettings().setDisplayZoomControls(true);
                    webView.getSettings().setDatabaseEnabled(true);
                    webView.loadUrl(content);
                }else{
                    // For every other row, content holds HTML rendered with loadData, with
                    // JavaScript enabled here too.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadData(content, "text/html", "UTF-8");
                }
                // Long presses on the page are consumed, so the WebView's own long-press handling
                // never runs.
                webView.setOnLongClickListener(new BlockLongClickListener());
                deleteButton.setOnClickListener(new NotificationDeleteClickListener(this));

            }else{
                Toast.makeText(context,"Data Tidak Ditemukan!",Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } catch (Exception e){
            Log.e("ERRORR", e.getMessage() + " Kode Diterima");
        }

        // This is wired outside the try, so the back button closes the activity even when reading
        // or showing the row failed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        return rootView;
    }

    /**
     * Decides every link the page tries to open. It always returns true, so the WebView never
     * follows a link by itself; only the explicit loadUrl calls below navigate.
     */
    public final class LinkHandlingWebViewClient extends WebViewClient {
        public final Activity activity;
        public final Context context;

        public LinkHandlingWebViewClient(Context context, Activity activity) {
            this.activity = activity;
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A mailto link becomes an email compose intent addressed to whatever follows the
            // prefix, with a fixed CC, subject and body. When no app can handle it, a toast is
            // shown instead.
            if (url.startsWith("mailto:")) {
                String mail = url.replaceAll("mailto:", "");
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                    intent.putExtra(Intent.EXTRA_CC, new String[]{"support@nimbus.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Need help about Nimbus");
                    intent.putExtra(Intent.EXTRA_TEXT, "Hallo NIMBUS, Saya memerlukan bantuan terkait....");
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                return true;
            }else if(url.startsWith("https://api.whatsapp.com/") || url.startsWith("https://wa.me/")){
                // messaging links: let the user choose between the app and the website
                MessageDialog dialog = new MessageDialog(this.context);
                dialog.title = "Konfirmasi...";
                dialog.setCancelable(true);
                dialog.singleButton = false;
                dialog.positiveText = "Buka Aplikasi";
                dialog.negativeText = "Buka Website";
                dialog.message = "Tautan " + url + " mengarah pada salah satu aplikasi perpesanan. Silahkan pilih media yang akan digunakan.";
                // The listener branches on the status string: "POSITIF" takes the app path, and
                // any other status loads the original link inside this WebView.
                dialog.listener = new MessageDialog.ButtonListener() {
                    @Override
                    public void onButton(String status) {
                        if(status.equals("POSITIF")){
                            String phone = url.replace("https://api.whatsapp.com/", "").replace("https://wa.me/", "").replace("+","").replace(" ","").replace("-","");
                            String firstChar = phone.substring(0,1);
                            // a leading 0 is replaced by the country code 62
                            if(firstChar == "0" || firstChar.equals("0")){
                                phone = ("62" + phone.substring(1)).replace(" ","");
                            }
                            try {
                                // Uses the fragment's activity and context rather than this
                                // client's fields, and startActivity below is the fragment's
                                // method.
                                PackageManager packageManager = NotificationDetailFragment.this.activity.getPackageManager();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // This local url shadows the link parameter only inside the try
                                // block, so the else branch below still loads the original link.
                                // URLEncoder.encode declares UnsupportedEncodingException, which
                                // the catch also covers.
                                String url = "https://api.whatsapp.com/send?phone="+ phone + "&text=" + URLEncoder.encode("Hallo Sahabat Lumen...", "UTF-8");
                                i.setPackage("com.whatsapp");
                                i.setData(Uri.parse(url));
                                // The intent is limited to the package set above, so if that app
                                // is missing nothing resolves and only the toast is shown.
                                if (i.resolveActivity(packageManager) != null) {
                                    startActivity(i);
                                }else {
                                    Toast.makeText(NotificationDetailFragment.this.context, "Oopss..., WhatsApp belum di install..", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e){
                                Toast.makeText(NotificationDetailFragment.this.context, "Oopss, Sorry...!!! " + e, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            view.loadUrl(url.toString());
                        }
                    }
                };
                // The dialog was made cancelable above; cancelling it, for example with back, just
                // dismisses it through this listener.
                dialog.setOnCancelListener(new DismissOnCancelListener(dialog));
                dialog.show();
                return true;
            }else if(url.startsWith("https://lumenhq.example/") || url.startsWith("https://www.lumenhq.example/")){
                view.loadUrl(url);
                return true;
            }else{
                // Any other http or https link also loads in place. Links with other schemes are
                // dropped silently, because true is still returned.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Dismisses the dialog it was built with whenever that dialog is cancelled.
         */
        public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

            public final MessageDialog dialog;

            public DismissOnCancelListener(MessageDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        }
    }

    public static final int NO_FLAGS = 0;
}
