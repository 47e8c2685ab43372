/*
 * Builds a home screen for a division. On creation it reads menu entries from the local tbAKSES
 * table into a four-column grid, requests news for the session's division, and requests the
 * division list, whose result also picks the logo and banner images for the header. News and
 * divisions arrive through JsonHelper.CancellableRequestTask callbacks, which fill the shared
 * lists newsList, divisionItems and divisionList and then switch between shimmer, list and empty
 * views. When the session division is "HOF", all divisions are requested and tapping the company
 * card opens a filterable picker dialog over divisionList. Editing a news item goes through
 * editLauncher, which reloads the news when the edit screen returns RESULT_OK.
 */
package com.evrolor.octa.myborneo;

import android.app.Activity;
import app.util.MapUtil;
import app.util.StackTraceFormatter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Outlines;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.image.ImageLoader;

import com.bumptech.glide.signature.ObjectKey;
import app.dialog.JsonHelper;
import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.BitmapCallback;
import app.ui.ErrorLogger;
import app.ui.HomeDialogCancelListener;
import app.ui.HomeDivDismissListener;
import app.ui.HomeDivSelectListener;
import app.ui.HomeMenuClickListener;
import app.ui.HomeSearchWatcher;
import app.ui.ImageLoadCallback;
import app.ui.SearchClearListener2;

import app.ui2.MenuAdapter;
import app.ui2.NewsAdapter;
import app.ui2.UserAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.AccessRecord;
import app.model.BranchItem;
import app.model.DivisionItem;
import app.model.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Views are looked up once in onCreate and kept in fields, and the request callbacks and listeners
 * created here read and change them later.
 */
public class ActHomeDiv extends AppCompatActivity {

    /**
     * Zero base offset used in the collapse test of the app bar listener, so the threshold there
     * is simply minus half the toolbar height.
     */
    public static final int initialValue;

    static {
        initialValue = 0;
    }

    /**
     * context and activity both point to this instance; they are set in onCreate and are null
     * before it runs.
     */
    public ActHomeDiv context;
    public ActHomeDiv activity;
    public TextView companyNameText;
    public String companyName;
    public String accessLevel;
    /**
     * divisionItems and divisionList are filled in step by loadDivisions, one entry each per
     * successful JSON entry, so the same index refers to the same division in both: divisionItems
     * keeps the code and image URLs, while divisionList keeps the name, code and address shown in
     * the picker.
     */
    public ArrayList<DivisionItem> divisionItems;
    public ArrayList<BranchItem> divisionList;
    public RecyclerView menuRecycler;
    public RecyclerView newsRecycler;
    public LinearLayout menuShimmer;
    /**
     * Menu entries read from tbAKSES in onCreate; the grid adapter is built only when this list is
     * non-empty.
     */
    public ArrayList<AccessRecord> accessList;
    public RelativeLayout newsShimmer;
    public NewsAdapter newsAdapter;
    /**
     * Raw list of NewsItem objects; loadNews replaces it with a fresh list on each call, and the
     * click handler casts entries back to NewsItem by position.
     */
    public ArrayList newsList;
    public SessionPrefs session;
    public ImageView secondaryImage;
    public RelativeLayout profileLayout;
    public Toolbar toolbar;
    public MyBase app;
    public AppBarLayout appBar;
    public CardView companyCard;
    public AppDatabaseHelper dbHelper;
    public ImageView logoImage;
    public ImageView storeBanner;
    public ImageView emptyImage;
    public androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    public androidx.appcompat.app.AlertDialog dialog;
    public View dialogView;
    /**
     * Guards against opening the division picker twice from quick taps; the click handler sets it
     * before building the dialog and clears it itself only on the paths that show a toast instead.
     */
    public boolean dialogOpening = false;
    public String filterText = "";
    /**
     * Launchers are created as field initialisers because the activity result API requires
     * registration before the activity reaches STARTED, and registering later throws. This one
     * reloads the news only when the launched screen reports RESULT_OK, so a cancelled edit leaves
     * the list as it is.
     */
    public final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult result) {
            ActivityResult activityResult = result;
            int resultCode = activityResult.getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                ActHomeDiv.this.loadNews(ActHomeDiv.this.accessLevel);
            }

        }
    });
    /**
     * Launches with a callback that ignores the returned result.
     */
    public final ActivityResultLauncher<Intent> noopLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActHomeDivResultCallback());

    /**
     * Static helper that takes the activity explicitly. Each URL is loaded only when non-null, so
     * a null URL leaves that view untouched. The current time in milliseconds becomes the banner's
     * signature, which gives a new cache key on each call, so the image is fetched again rather
     * than served from an earlier call's entry.
     */
    public static void loadHeaderImages(ActHomeDiv div, String logoUrl, String bannerUrl) {
        String date = String.valueOf(Calendar.getInstance().getTimeInMillis());

        if (logoUrl != null) {
            // The logo goes through ImageLoader.prepare with the same timestamp and the backload
            // drawable passed twice, and the result lands in logoImage.
            ImageLoader.prepare(date, ImageLoader.with(div.context).asBitmap().load(logoUrl), R.drawable.backload, R.drawable.backload).listener(new ImageLoadCallback(div)).diskCacheStrategy(DiskCacheStrategy.ALL).into(div.logoImage);
        }

        if (bannerUrl != null) {
            ImageLoader.with(div.context).asBitmap().load(bannerUrl).signature(new ObjectKey(date)).listener(new BitmapCallback(div)).diskCacheStrategy(DiskCacheStrategy.ALL).into(div.storeBanner);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_homediv);
        // Entry animation, applied right after the layout is set.
        this.overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);

        this.context = this;
        this.activity = this;
        this.dbHelper = new AppDatabaseHelper(this.context);
        this.session = new SessionPrefs(this);
        this.app = (MyBase) this.getApplicationContext();
        // The status bar starts white here; the offset listener below switches it between white
        // and transparent as the bar collapses and expands.
        CommonUtils.applyWhiteStatusBar(activity);
        this.companyNameText = (TextView) this.findViewById(R.id.txtNamaPT);
        this.menuRecycler = (RecyclerView) this.findViewById(R.id.recyMenu);
        this.newsRecycler = (RecyclerView) this.findViewById(R.id.recyNews);
        this.secondaryImage = (ImageView) this.findViewById(R.id.lyScnd);
        this.appBar = (AppBarLayout) this.findViewById(R.id.appbarout_id);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbarprof);
        this.profileLayout = (RelativeLayout) this.findViewById(R.id.lyProf);
        this.companyCard = (CardView) this.findViewById(R.id.cardNamaPT);
        this.logoImage = (ImageView) this.findViewById(R.id.logo);
        this.storeBanner = (ImageView) this.findViewById(R.id.gbStore);
        this.emptyImage = (ImageView) this.findViewById(R.id.kosong);
        // The division code from the session drives both requests and the HOF branch below. It
        // must be non-null because it is compared with equals.
        this.accessLevel = this.session.getDivision();
        // The company name falls back to "-" when the NAMAPT setting is absent.
        this.companyName = this.session.settings.getString("NAMAPT", "-");
        this.newsShimmer = (RelativeLayout) this.findViewById(R.id.shimer_grid);
        this.menuShimmer = (LinearLayout) this.findViewById(R.id.shimer_menu);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) this.findViewById(R.id.coll);
        collapsingToolbar.setTitleEnabled(true);
        // The user's name is the first title; the offset listener replaces it on each change.
        collapsingToolbar.setTitle(session.getNama());
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        this.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Example: a toolbar height of 170 px gives a threshold of 0 - 85 = -85. An offset of
            // -100 counts as collapsed and shows the company name, while -40 shows an empty title
            // with the profile layout visible.
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Treated as collapsed once scrolled past half of the toolbar height
                boolean isCollapsed = verticalOffset < initialValue - toolbar.getHeight() / 2;
                if (isCollapsed) {
                    collapsingToolbar.setTitle(companyName);
                    profileLayout.setVisibility(View.GONE);
                    secondaryImage.setVisibility(View.GONE);
                    CommonUtils.applyWhiteStatusBar(activity);

                } else {
                    collapsingToolbar.setTitle("");
                    profileLayout.setVisibility(View.VISIBLE);
                    secondaryImage.setVisibility(View.VISIBLE);
                    CommonUtils.applyTransparentStatusBar(activity);

                }
            }
        });

        this.companyNameText.setText(this.companyName);
        this.loadNews(this.accessLevel);

        // accessList gets an empty list first and is then replaced by the records read below.
        this.accessList = new ArrayList<>();
        AppDatabaseHelper dbHelper = this.dbHelper;
        SQLiteOpenHelper helper;
        helper = dbHelper;

        ArrayList<AccessRecord> records = new ArrayList<>();
        // Reads every row of tbAKSES into AccessRecord objects; the cursor and database are closed
        // before the list is handed to the adapter.
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT ID,NAME FROM tbAKSES", (String[]) null);
        if (cursor.moveToFirst()) {
            do {
                AccessRecord record = new AccessRecord();
                record.id = cursor.getString(0);
                record.name = cursor.getString(1);
                records.add(record);
            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
        this.accessList = records;

        // With no rows, the menu shimmer stays visible and no adapter is set.
        if (this.accessList.size() > 0) {
            this.menuShimmer.setVisibility(View.GONE);
            this.menuRecycler.setVisibility(View.VISIBLE);
            // Four columns; setHasFixedSize tells the RecyclerView that its size does not depend
            // on adapter content.
            GridLayoutManager gridLayout = new GridLayoutManager(this.context, 4);
            this.menuRecycler.setLayoutManager(gridLayout);
            this.menuRecycler.setHasFixedSize(true);
            MenuAdapter adapter = new MenuAdapter(this.context, this.accessList);
            adapter.listener = new HomeMenuClickListener(this);
            this.menuRecycler.setAdapter(adapter);
        }

        // "HOF" loads all divisions and enables the picker on the company card. Any other code
        // loads only its own division, and the card gets no click listener.
        if (this.accessLevel.equals("HOF")) {
            this.loadDivisions("ALL");
            this.companyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (!dialogOpening) {
                        dialogOpening = true;
                        // loadDivisions assigns a new list before each request, so an empty list
                        // here can mean that the request has not finished or that it returned no
                        // successful entries.
                        if (divisionList != null) {
                            if (divisionList.size() > 0) {
                                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                dialogView = getLayoutInflater().inflate(R.layout.dialog_list, null);
                                dialogBuilder.setView(dialogView);
                                dialog = dialogBuilder.create();
                                dialog.setCancelable(true);
                                // 1 is Window.FEATURE_NO_TITLE. The colour filter with colour 0
                                // and SRC mode makes the dialog window background transparent, so
                                // the inflated layout's own background shows.
                                dialog.requestWindowFeature(1);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                dialog.getWindow().getDecorView().getBackground().setColorFilter(0, PorterDuff.Mode.SRC);
                                EditText filterInput = (EditText) dialogView.findViewById(R.id.txtFilter);
                                TextView cancelButton = (TextView) dialogView.findViewById(R.id.btnBatal);
                                ImageView clearBtn = (ImageView) dialogView.findViewById(R.id.clrtrx);
                                RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycuser);
                                TextView title = (TextView) dialogView.findViewById(R.id.titledialog);
                                title.setText("Pilih Divisi");
                                if (divisionList.size() > 0) {
                                    recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
                                    // The adapter shows divisionList and sends selection to
                                    // HomeDivSelectListener; the search watcher and the clear
                                    // listener share the same input, adapter and clear button.
                                    UserAdapter userAdapter = new UserAdapter(context, divisionList);
                                    userAdapter.listener = new HomeDivSelectListener(ActHomeDiv.this);
                                    recyclerView.setAdapter(userAdapter);
                                    filterInput.addTextChangedListener(new HomeSearchWatcher(ActHomeDiv.this, filterInput, userAdapter, clearBtn));
                                    clearBtn.setOnClickListener(new SearchClearListener2(ActHomeDiv.this, filterInput, userAdapter, clearBtn));
                                }
                                // Cancelling the dialog and tapping the cancel text are handled by
                                // separate listeners that each receive this activity.
                                dialog.setOnCancelListener(new HomeDialogCancelListener(ActHomeDiv.this));
                                cancelButton.setOnClickListener(new HomeDivDismissListener(ActHomeDiv.this));
                                dialog.show();
                            } else {
                                dialogOpening = false;
                                CommonUtils.showCustomLongToast(context, "Data Divisi Tidak Ditemukan");
                            }
                        } else {
                            dialogOpening = false;
                            CommonUtils.showCustomLongToast(context, "Silahkan Pilih Satu Divisi");
                        }
                    }
                }
            });
        } else {
            this.loadDivisions(this.accessLevel);
        }

    }

    @Override
    public final void finish() {
        super.finish();
        // Must follow super.finish() for the exit animation to apply to this close.
        this.overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public final void onUserInteraction() {
        // Runs on each touch, key or trackball event; setting the counter to 0 records activity on
        // the application object.
        this.app.idleTimeout = 0L;
    }

    /**
     * Shows the shimmer and hides the list, then builds a fresh horizontal list and adapter, so
     * earlier items are dropped before the request. The response later fills newsList and decides
     * between the list and the empty image. Also called again after a delete action and after a
     * successful edit.
     */
    public final void loadNews(String division) {
        this.newsShimmer.setVisibility(View.VISIBLE);
        this.newsRecycler.setVisibility(View.GONE);
        this.newsList = new ArrayList();
        LinearLayoutManager layout = new LinearLayoutManager(this.context, 0, false);
        this.newsRecycler.setLayoutManager(layout);
        ActHomeDiv ctx = this.context;
        ActHomeDiv act = this.activity;
        ArrayList items = this.newsList;
        NewsAdapter adapter = new NewsAdapter(act, ctx, items);
        this.newsAdapter = adapter;
        // "EDIT" opens ActMainFragment in edit mode with the tapped item's code and the CRNEWS
        // load code, through editLauncher, so a saved edit reloads the list. "HAPUS" reloads the
        // list at once, and other actions are ignored.
        adapter.listener = new NewsAdapter.OnNewsClickListener() {
            @Override
            public final void onItemClick(String action, int position) {
                if (action.equals("EDIT")) {
                    Intent formFrag = new Intent(context, ActMainFragment.class);
                    formFrag.putExtra("ISEDIT", true);
                    NewsItem getNews = (NewsItem) newsList.get(position);
                    formFrag.putExtra("KODE", getNews.code);
                    formFrag.putExtra("KODELOAD", "CRNEWS");
                    editLauncher.launch(formFrag);
                } else {
                    if (action.equals("HAPUS")) {
                        loadNews(accessLevel);
                    }
                }
            }
        };
        this.newsRecycler.setAdapter(newsAdapter);
        // Notifies on the still-empty list so the recycler shows nothing while the request runs.
        this.newsAdapter.notifyDataSetChanged();

        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "NEWSDIV");
        params.put("DIVISI", division);
        params.put("ID", session.getNik());
        params.put("IDLEVEL", session.getIdLevel());
        // The date pattern passed is yyyy-MM-dd, a year-month-day string.
        params.put("TANGGAL", CommonUtils.currentTimestamp(new SimpleDateFormat("yyyy-MM-dd")));


        new JsonHelper.CancellableRequestTask(Server.beritaUrl, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public final void onResult(String responseJson) {
                // A null response is treated as no connection: only a toast is shown, and the
                // shimmer stays visible.
                if (responseJson != null) {
                    boolean hasCreateNews = false;
                    SQLiteDatabase readableDB = dbHelper.getReadableDatabase();
                    // Edit permission is decided once per response. If tbAKSES holds any row named
                    // "Create News", every item gets editable "Y", otherwise "N".
                    Cursor checkHeader = readableDB.rawQuery("SELECT NAME FROM tbAKSES WHERE NAME=" + "'" + "Create News" + "'", null);
                    hasCreateNews = checkHeader.getCount() > 0;
                    checkHeader.close();
                    readableDB.close();
                    String canEditVal = hasCreateNews ? "Y" : "N";
                    // "success" flag of the last parsed entry decides what is shown
                    int success = 0;

                    try {
                        JSONArray newsArray = new JSONArray(responseJson);

                        // A JSONException in one entry shows a toast and skips only that entry,
                        // and the loop goes on with the next.
                        for (int i = 0; i < newsArray.length(); ++i) {
                            try {
                                JSONObject newsObject = newsArray.getJSONObject(i);
                                NewsItem newsItem = new NewsItem();
                                success = newsObject.getInt("success");
                                String message = newsObject.getString("message");

                                // Entries whose message is "kosong" are not added, though their
                                // success value still counts. Example: a response with one entry
                                // of success 0 and message "kosong" adds nothing, leaves success
                                // at 0 and shows emptyImage with the list hidden.
                                if (message != "kosong" && !newsObject.getString("message").equals("kosong")) {
                                    newsItem.code = newsObject.getString("KODE");
                                    newsItem.title = newsObject.getString("JUDUL");
                                    newsItem.image = newsObject.getString("GAMBAR");
                                    newsItem.action = newsObject.getString("AKSI");
                                    newsItem.date = newsObject.getString("TANGGAL");
                                    newsItem.description = newsObject.getString("DESK");
                                    newsItem.link = newsObject.getString("LINK");
                                    newsItem.caption = newsObject.getString("CBAIT");
                                    newsItem.editable = canEditVal;
                                    newsList.add(newsItem);
                                }
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                                Toast.makeText(context, "error " + exception, Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (success == 1) {
                            newsShimmer.setVisibility(View.GONE);
                            newsRecycler.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.GONE);
                        } else {
                            emptyImage.setVisibility(View.VISIBLE);
                            newsShimmer.setVisibility(View.GONE);
                            newsRecycler.setVisibility(View.GONE);
                        }

                        newsAdapter.notifyDataSetChanged();
                        // Returning here skips the toast below, which is reached only when the
                        // response does not parse as a JSON array.
                        return;
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // Shows the raw response text as the toast message.
                    Toast.makeText(context, responseJson, Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                }


            }
        }).execute();
    }

    /**
     * Shows a non-cancellable loading dialog, clears both division lists and requests divisions
     * for kodeDiv with the user's ID. From the response it fills the lists and loads the header
     * images. onCreate passes "ALL" for HOF users.
     */
    public final void loadDivisions(final String kodeDiv) {
        final LoadingDialog progress = new LoadingDialog(context);
        progress.setCancelable(false);
        progress.message = "Mengambil Data...";
        // The request map comes from Outlines.showForRequest, given the loading dialog.
        HashMap<String, String> params = Outlines.showForRequest(progress);
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETDIV");
        params.put("KODE", kodeDiv);
        params.put("ID", session.getNik());
        this.divisionItems = new ArrayList<>();
        this.divisionList = new ArrayList<>();

        new JsonHelper.CancellableRequestTask(Server.getDataUrl, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public final void onResult(String responseJson) {
                // Dismissed first, so the dialog closes on every outcome, including null and
                // malformed responses.
                progress.dismiss();
                if (responseJson != null) {
                    try {
                        JSONArray jsArray = new JSONArray(responseJson);
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject jsObject = jsArray.getJSONObject(i);
                            // Only entries with success 1 become divisions; each other entry shows
                            // its own message as a toast.
                            if (jsObject.getInt("success") == 1) {
                                DivisionItem div = new DivisionItem();
                                String divName = jsObject.getString("NAMA");
                                String divCode = jsObject.getString("KODE");
                                String divAddr = jsObject.getString("ALAMAT");
                                String logoUrl = jsObject.getString("URLLOGO");
                                String storeUrl = jsObject.getString("URLSTORE");
                                div.code = divCode;
                                div.logoUrl = logoUrl;
                                div.storeUrl = storeUrl;
                                BranchItem branch = new BranchItem(divName, divCode, divAddr);
                                divisionList.add(branch);
                                divisionItems.add(div);
                            } else {
                                CommonUtils.showCustomShortToast(context, jsObject.getString("message"));
                            }
                        }

                        String kodeLogo;
                        String kodeStore;
                        // Example for "ALL": with divisionItems codes A, HOF, B and accessLevel
                        // HOF, the second entry's URLs are used, and if no code matches, the loop
                        // returns without loading images. For a single division the first entry is
                        // used, and an empty result loads no images.
                        if (kodeDiv.equals("ALL")) {
                            // Use the images of the division matching the user's own division code
                            Iterator<DivisionItem> iterator = divisionItems.iterator();
                            DivisionItem item;
                            do {
                                if (!iterator.hasNext()) {
                                    return;
                                }
                                item = iterator.next();
                            } while (!item.code.equals(accessLevel));
                            kodeLogo = item.logoUrl;
                            kodeStore = item.storeUrl;
                        } else {
                            if (divisionItems.size() <= 0) {
                                return;
                            }
                            kodeLogo = divisionItems.get(0).logoUrl;
                            kodeStore = divisionItems.get(0).storeUrl;
                        }
                        loadHeaderImages(ActHomeDiv.this, kodeLogo, kodeStore);
                        return;
                    } catch (JSONException ex) {
                        // Logs the exception with its formatted stack trace and the raw response,
                        // then shows the exception message as a toast.
                        ErrorLogger.log(ex, StackTraceFormatter.format(ex), "  ", responseJson, "HASIL 2");
                        CommonUtils.showCustomShortToast(context, ex.getMessage());

                    }
                } else {
                    CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                }

            }
        }).execute();
    }

}
