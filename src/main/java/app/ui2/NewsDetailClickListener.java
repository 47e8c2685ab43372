/*
 * Opens a NewsSheet bottom sheet for one news item when its row is clicked. It passes the item's
 * title, description, image, code, date, action, link and caption as string arguments under fixed
 * keys.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.dialog.NewsSheet;
import app.model.NewsItem;

public final class NewsDetailClickListener implements View.OnClickListener {
    public final NewsItem news;
    public final NewsAdapter adapter;

    public NewsDetailClickListener(NewsAdapter adapter, NewsItem news) {
        this.adapter = adapter;
        this.news = news;
    }

    @Override
    public void onClick(View view) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("judul", news.title);
            bundle.putString("desk", news.description);
            bundle.putString("gambar", news.image);
            bundle.putString("kode", news.code);
            bundle.putString("tanggal", news.date);
            bundle.putString("aksi", news.action);
            bundle.putString("link", news.link);
            bundle.putString("cbait", news.caption);
            final NewsSheet bottomSheetFragment = new NewsSheet(adapter.activity, adapter.context);
            bottomSheetFragment.setArguments(bundle);
            // adapter.context must be an AppCompatActivity to reach its fragment manager;
            // otherwise the cast fails and the error is shown as a toast.
            bottomSheetFragment.show(((AppCompatActivity) adapter.context).getSupportFragmentManager(), "NEWS");
        } catch (Exception ex) {
            // If the toast also fails, the exception from that attempt goes to
            // ErrorLogger.handleError, and the first exception appears only in the failed toast
            // text.
            try {
                Toast.makeText(adapter.context, "error" + ex, Toast.LENGTH_SHORT).show();
            } catch (Exception q) {
                app.ui.ErrorLogger.handleError("error", q, adapter.context, 0);
            }
        }
    }
}
