/*
 * Lists news entries with title, shortened HTML body, formatted date and image, and for entries
 * whose editable flag is "Y" shows edit and delete buttons. onBindViewHolder fills a
 * NewsViewHolder and attaches click listeners that receive this adapter plus the row's position or
 * item. The image field is loaded as given, with no server prefix, unlike the other adapters here.
 * Holders are reused, so each bind sets every field, clearing text or hiding the editor when data
 * is missing.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.image.ImageLoader;
import app.model.NewsItem;
import app.ui.ErrorLogger;

public final class NewsAdapter extends RecyclerView.Adapter {

    public final List<NewsItem> items;
    public OnNewsClickListener listener;
    public final Activity activity;
    public final Context context;

    public interface OnNewsClickListener {
        void onItemClick(String newsId, int position);
    }

    public NewsAdapter(Activity activity, Context context, List<NewsItem> items) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ErrorLogger.inflate(parent, R.layout.item_news, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        NewsItem item = items.get(position);

        // Set text fields
        newsHolder.titleText.setText(item.title);
        String content = item.description;
        // Null content clears contentText, so the row never keeps text from the reused holder.
        if (content != null) {
            // Truncation runs before HTML parsing and counts markup characters too, so a
            // 250-character body keeps its first 200 characters and a tag cut at that point
            // reaches the parser incomplete.
            int maxLength = 200;
            if(content.length() > maxLength) {
                content = content.substring(0, maxLength);
            }
            Spanned spanned = null;
            // The flagged form exists only from API 24; older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(content);
            }
            newsHolder.contentText.setText(spanned);
        } else {
            newsHolder.contentText.setText("");
        }

        // Format and set date
        try {
            // The date must be yyyy-MM-dd. It is shown as full day name, two-digit day, short
            // month and year, in the default locale. A null or unparsable date is logged, and
            // dateText is cleared.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = inputFormat.parse(item.date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, dd MMM yyyy");
            newsHolder.dateText.setText(outputFormat.format(date));
        } catch (Exception e) {
            ErrorLogger.handleError("", e, context,1);
            newsHolder.dateText.setText("");
        }

        // Load image with Glide
        ImageLoader.prepare(
                String.valueOf(Calendar.getInstance().getTimeInMillis()),
                ImageLoader.with(context).load(item.image),
                R.drawable.backload,
                R.drawable.backload
        ).into(newsHolder.imageView);

        // Show/hide edit controls based on editable flag
        if (item.editable.equals("Y")) {
            newsHolder.editorLayout.setVisibility(View.VISIBLE);
            // Only the exact string "Y" shows the editor; delete receives the position and the
            // item, edit only the position.
            newsHolder.deleteButton.setOnClickListener(new DeleteNewsClickListener(this, position, item));
            newsHolder.editButton.setOnClickListener(new EditClickListener(this, position));
        } else {
            newsHolder.editorLayout.setVisibility(View.GONE);
        }

        // Set for every row, editable or not, and passes the item itself rather than its position.
        newsHolder.cardView.setOnClickListener(new NewsDetailClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class NewsViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView contentText;
        public final TextView dateText;
        public final ImageView imageView;
        public final CardView cardView;
        public final ImageView editButton;
        public final ImageView deleteButton;
        public final LinearLayout editorLayout;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.judulitemrv);
            contentText = itemView.findViewById(R.id.cbait);
            dateText = itemView.findViewById(R.id.tanggalitemrv);
            imageView = itemView.findViewById(R.id.bgitemrv);
            cardView = itemView.findViewById(R.id.selectme);
            editButton = itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.btnHapus);
            editorLayout = itemView.findViewById(R.id.lyEditor);
        }
    }
}
