/*
 * RecyclerView adapter for notifications with infinite scrolling. Non-null list entries are drawn
 * as notification rows and null entries as a loading spinner. The constructor registers a
 * LoadMoreScrollListener that appends the null placeholder and asks for more pages;
 * removeLoadingItem strips the placeholders again. Tapping a row marks it read in memory and in
 * the tbNotifikasi table, opens its detail screen, and refreshes the unread badge on MainActivity
 * from a fresh count of unread rows.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.MainActivity;
import com.bumptech.glide.Glide;
import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dialog.AppDatabaseHelper;
import app.model.NotifItem;
import app.ui.ErrorLogger;
import app.ui.ItemChangeListener;
import app.ui.NotificationFragment;

public final class NotifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True while a page is being fetched; the scroll listener checks it to avoid duplicate
     * requests.
     */
    public boolean loadingMore;

    /**
     * Replaced by the list passed to the constructor; null entries mark loading rows.
     */
    public List<NotifItem> items = new ArrayList();

    public final Context activity;
    public final Activity ac;

    public OnLoadMoreListener loadMoreListener;

    /**
     * Used for the unread count after a click; the read flag itself is written through the
     * fragment's helper.
     */
    public final AppDatabaseHelper dbHelper;

    public NotifItemListener notifListener;


    public static final class LoadingHolder extends RecyclerView.ViewHolder {

        public final ProgressBar progressBar;

        public LoadingHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progress_loading);
        }
    }

    public interface NotifItemListener {
    }

    public interface OnLoadMoreListener {
    }

    public final class NotifHolder extends RecyclerView.ViewHolder {

        public final TextView title, description, date;

        public final ImageView image;


        public final LinearLayout container;

        public NotifHolder(View view) {
            super(view);

            this.title = view.findViewById(R.id.titleNotif);
            this.description = view.findViewById(R.id.deskNotif);
            this.date = view.findViewById(R.id.tglNotif);

            this.image = view.findViewById(R.id.imgNotif);
            this.container = view.findViewById(R.id.parenNotif);
        }
    }

    /**
     * Infinite scrolling is wired only when the RecyclerView already has a LinearLayoutManager, so
     * the layout manager must be set before this adapter is built.
     */
    public NotifAdapter(Context context, Activity hostActivity, RecyclerView recyclerView, ArrayList list) {
        this.items = list;
        this.activity = context;
        this.ac = hostActivity;
        this.dbHelper = new AppDatabaseHelper(context);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Returns 0 for a null placeholder and 1 for a notification; onCreateViewHolder relies on
        // the same two values.
        return this.items.get(i) != null ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CharSequence htmls;
        int color;

        if (viewHolder instanceof NotifHolder) {

            NotifHolder baseViewHolder = (NotifHolder) viewHolder;
            NotifItem itemModel = this.items.get(i);

            baseViewHolder.title.setText(itemModel.judul);
            // WEB notifications show a fixed prompt instead of their body. Other bodies are
            // rendered as HTML, using the flagged call on Android N and later.
            if (itemModel.jenis.equals("WEB")) {
                htmls = "Click here to preview!";
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    htmls = Html.fromHtml(itemModel.isi, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    htmls = Html.fromHtml(itemModel.isi);
                }
            }
            baseViewHolder.description.setText(htmls);
            // The timestamp is in epoch milliseconds and is formatted in the device's default
            // locale and time zone.
            baseViewHolder.date.setText(new SimpleDateFormat("dd MMM yyyy").format(new Date(itemModel.date.longValue())));

            // Unread rows get a yellow tint and read rows a white one. The colour is set on every
            // bind, so recycled rows don't keep a stale colour.
            if (!itemModel.read) {
                color = ac.getResources().getColor(R.color.semiKuning);
            } else {
                color = ac.getResources().getColor(R.color.putih);
            }
            baseViewHolder.container.setBackgroundColor(color);

            // Null or empty image URLs hide the image view. Otherwise Glide loads the image, using
            // the same drawable as both placeholder and error fallback.
            if (itemModel.gambar == null || itemModel.gambar.equals("") || itemModel.gambar == "") {
                baseViewHolder.image.setVisibility(View.GONE);
            } else {
                baseViewHolder.image.setVisibility(View.VISIBLE);
                String  urlImg = itemModel.gambar;
                String.valueOf(Calendar.getInstance().getTimeInMillis());
                Glide.with(activity)
                        .load(urlImg)
                        .placeholder(R.drawable.backload)
                        .error(R.drawable.backload) // Fallback image when errors
                        .into(baseViewHolder.image);
            }

            baseViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing until notifListener is set. The listener must be a
                    // ItemChangeListener, or the cast throws.
                    if (notifListener != null) {
                        ItemChangeListener handler = (ItemChangeListener) notifListener;
                        // The item is marked read first so the redraw at the end shows it without
                        // the unread tint.
                        itemModel.read = true;
                        NotificationFragment fragment = handler.owner;
                        SQLiteOpenHelper fragmentDb = fragment.dbHelper;
                        String kode = itemModel.code.toString();
                        SQLiteDatabase writableDatabase = fragmentDb.getWritableDatabase();
                        // The code is bound as an argument, and the database is closed right after
                        // the update.
                        writableDatabase.execSQL("UPDATE tbNotifikasi SET baca=1 WHERE kode=?", new Object[]{kode});
                        writableDatabase.close();
                        // The result launcher belongs to the fragment, which receives the result
                        // of the detail screen.
                        Intent intent = new Intent(fragment.context, ActMainFragment.class);
                        intent.putExtra("kode", itemModel.code);
                        intent.putExtra("KODELOAD", "INFO");
                        fragment.resultLauncher.launch(intent);
                        itemModel.read=true;

                        int jum = 0;
                        // Counts unread rows after the update, so the badge reflects this click.
                        // The context must be a MainActivity or the cast throws.
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        String query="SELECT kode FROM tbNotifikasi WHERE baca=0";
                        Cursor notiCursor = db.rawQuery(query, null);
                        jum = notiCursor.getCount();
                        notiCursor.close();

                        ((MainActivity)activity).updateNotificationBadge(jum);

                        // Redraws all rows so this row's background colour changes.
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            ((LoadingHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        if (i == 1) {
            return new NotifHolder(ErrorLogger.inflate(recyclerView, R.layout.item_notifikasi, recyclerView, false));
        }
        return new LoadingHolder(ErrorLogger.inflate(recyclerView, R.layout.item_loading, recyclerView, false));
    }

    /**
     * Removes every null placeholder. The index i is stepped back after each removal because the
     * next entry shifts into the same index, so a list like [a, null, null] has index 1 removed
     * twice.
     */
    public final void removeLoadingItem() {
        this.loadingMore = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (this.items.get(i) == null) {
                this.items.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    /**
     * Returns the same value as getItemCount.
     */
    public final int itemCount() {
        return getItemCount();
    }

    /**
     * Empties the list and redraws it.
     */
    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }
}
