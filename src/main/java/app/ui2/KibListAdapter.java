/*
 * Shows a paged list of DocumentItem rows, with one footer kind for the final position: a loading
 * row while isLoading is true, otherwise a last-page row once isLastPage is true. The caller keeps
 * an entry for that footer in items and later calls removeLoading or removeLastPage, which clear
 * the flag and drop the final entry. Tapping a row launches ActMainFragment through the listener's
 * fragment result launcher.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.evaluation.DocumentListFragment.KibFragmentListener;
import app.model.DocumentItem;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class KibListAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_LOADING = 0;
    private static final int ITEM_TYPE_KIB = 1;
    private static final int ITEM_TYPE_LAST_PAGE = 2;

    public boolean isLoading = false;
    public boolean isLastPage = false;

    public final List<DocumentItem> items;
    public final Activity activity;
    /**
     * Read when each row holder is created and captured by its click handler. It has to be set
     * before rows are first created, because later changes do not reach holders that already
     * exist.
     */
    public KibListener listener;

    public KibListAdapter(final Activity activity, final ArrayList<DocumentItem> news) {
        this.items = news;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_LOADING:
                holder = new LoadingViewHolder(ErrorLogger.inflate(parent, R.layout.item_loading, parent, false));
                break;

            case ITEM_TYPE_KIB:
                holder = new KibViewHolder(ErrorLogger.inflate(parent, R.layout.item_kib, parent, false), this.listener);
                break;

            case ITEM_TYPE_LAST_PAGE:
                holder = new LastPageViewHolder(ErrorLogger.inflate(parent, R.layout.item_lastpage, parent, false));
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Every holder made by onCreateViewHolder extends BaseRowViewHolder, so this cast holds
        // for the three view types this adapter reports.
        final BaseRowViewHolder viewHolder = (BaseRowViewHolder) holder;

        // bind view
        viewHolder.bind(pos);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(final int pos) {
        // Loading takes priority: while it is set, the last position is a loading row even if
        // isLastPage is also true. With five entries and isLoading set, positions 0 to 3 are KIB
        // rows and 4 is the loading row.
        if (this.isLoading) {
            return (pos == (this.items.size() - 1)) ? ITEM_TYPE_LOADING : ITEM_TYPE_KIB;
        } else {
            return (this.isLastPage && pos == (this.items.size() - 1)) ? ITEM_TYPE_LAST_PAGE : ITEM_TYPE_KIB;
        }
    }

    public DocumentItem getItem(final int pos) {
        // Returns null instead of throwing for a position outside the list, such as -1 on an empty
        // list.
        try {
            return this.items.get(pos);
        } catch (final Exception e) {
            return null;
        }
    }


    public void removeLastPage() {
        // The flag is cleared first so the rebinding that follows no longer reports a last-page
        // row. The final entry is removed only when getItem finds something there; an empty list
        // (pos -1) or a null last entry only logs.
        this.isLastPage = false;

        final int pos = this.items.size() - 1;
        Log.e("Remove Last", "" + pos + this.getItem(pos));
        if (this.getItem(pos) != null) {
            this.items.remove(pos);
            notifyItemRemoved(pos);
        } else {
            Log.e("POSISI Last", "" + pos + this.getItem(pos));
        }
    }

    public void removeLoading() {
        this.isLoading = false;

        final int pos = this.items.size() - 1;
        if (getItem(pos) != null) {
            this.items.remove(pos);
            notifyItemRemoved(pos);
        } else {
            Log.e("POSISI Loading", "" + pos + this.getItem(pos));
        }
    }

    public final class KibViewHolder extends BaseRowViewHolder {
        public final TextView nameText, typeText, dateText, statusText;

        @Override
        public void bind(final int position) {
            // Reads from this adapter's items, while the click handler below reads the fragment's
            // items list; both use the same position.
            final DocumentItem item = items.get(position);

            this.nameText.setText(item.name);
            this.typeText.setText(item.type);
            // Status "R" gets the red style, "A" the green one and any other value the secondary
            // style. A null status leaves the status view as it was.
            if (item.status != null) {
                if (item.status.equals("R")) {
                    this.statusText.setText("Ditolak");
                    this.statusText.setBackgroundResource(R.drawable.buttonred);
                    this.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                } else if (item.status.equals("A")) {
                    this.statusText.setText("Diterima");
                    this.statusText.setBackgroundResource(R.drawable.buttongreen);
                    this.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                } else {
                    this.statusText.setText("Menunggu");
                    this.statusText.setBackgroundResource(R.drawable.buttonsecondary);
                    this.statusText.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }
            // Dates arrive as yyyy-MM-dd and are shown with the full Indonesian day name, a comma,
            // the two-digit day, the short month and the year. A null date leaves the date text
            // untouched.
            SimpleDateFormat dateformatJava = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newDate = new SimpleDateFormat("EEEE,dd MMM yyyy", new Locale("id"));
            if (item.date != null) {
                String ss = CommonUtils.reformatDate(item.date, dateformatJava, newDate);
                this.dateText.setText(ss);
            }

        }

        @Override
        public void reset() {

        }

        KibViewHolder(final View itemView, KibListener listener) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.txtNama);
            this.typeText = itemView.findViewById(R.id.txtJenis);
            this.dateText = itemView.findViewById(R.id.txtTanggal);
            this.statusText = itemView.findViewById(R.id.txtStatus);
            RelativeLayout frameContainer = itemView.findViewById(R.id.pilihKib);

            frameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        // A tap that comes while the row has no valid adapter position, such as
                        // during a removal, is ignored.
                        int positi = getAdapterPosition();
                        if (positi != RecyclerView.NO_POSITION) {
                            // The listener has to be a KibFragmentListener. Its fragment provides
                            // the context, the items list and the result launcher, so the launched
                            // screen reports back to that fragment.
                            final KibFragmentListener dOurstListener = (KibFragmentListener) listener;
                            Intent newpage = new Intent(dOurstListener.fragment.context, ActMainFragment.class);
                            newpage.putExtra("KODELOAD", "DTLKIB");
                            DocumentItem model = new DocumentItem();
                            model = dOurstListener.fragment.items.get(positi);
                            newpage.putExtra("MODELKIB", model);
                            dOurstListener.fragment.resultLauncher.launch(newpage);
                        }
                    }
                }
            });
        }
    }

    /*
     *  LastPage View holder
     */
    public final class LastPageViewHolder extends BaseRowViewHolder {

        @Override
        public void reset() {

        }

        LastPageViewHolder(final View itemView) {
            super(itemView);
            ImageView imgLast = itemView.findViewById(R.id.imgLast);
            TextView txtLast = itemView.findViewById(R.id.txtLast);
        }
    }

    /*
     *  Loading View holder
     */
    public final class LoadingViewHolder extends BaseRowViewHolder {
        LoadingViewHolder(final View itemView) {
            super(itemView);
            ProgressBar progressBar = itemView.findViewById(R.id.progress_loading);
        }

        @Override
        public void reset() {

        }
    }

    /**
     * Has no methods; the row click handler casts the listener to KibFragmentListener.
     */
    public interface KibListener {
    }
}
