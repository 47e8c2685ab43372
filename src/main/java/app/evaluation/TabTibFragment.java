/*
 * Lists entries within a date range for one tab, where the tab's type decides which rows are kept.
 * newInstance stores the tab type in the arguments, and onCreateView reads it, sets the range from
 * 1 January of the current year to now, and calls loadData. loadData creates a new list and
 * adapter, sends the range and the session's getNik value, and keeps only KREDIT rows for tab "1"
 * and only DEBIT rows for tab "2". The date pickers write into the shared calendars and query
 * strings, and picking an end date reloads the list. The static ListTabTib.isBusy is set on
 * creation and cleared when the current request answers.
 */
package app.evaluation;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabTib;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.util.MapUtil;
import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.ui.ErrorLogger;
import app.ui2.TibAdapter;
import app.util.DateFields;
import app.model.TibItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTibFragment extends Fragment
{
    public Context context;
    public RecyclerView recycler;
    public ImageView emptyImage;
    /**
     * Replaced on every loadData call. Its identity tells a reply to the latest request apart from
     * older ones.
     */
    public ArrayList<TibItem> items;
    public TibAdapter tibAdapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_tabtib, container, false);

        recycler = rootView.findViewById(R.id.recycAbs);
        emptyImage = rootView.findViewById(R.id.kosongkpisatu);
        txtTgl1 = rootView.findViewById(R.id.txtTgl1);
        txtTgl2 = rootView.findViewById(R.id.txtTgl2);
        this.context = getContext();
        getActivity();

        Bundle args = getArguments();
        // Assumes the fragment was built by newInstance; without arguments getArguments returns
        // null and this line throws.
        tabType = args.getString(ARG_TAB);

        // Initialize session
        userSession = new SessionPrefs(context);

        // Set default loading state
        ListTabTib.isBusy = true;

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        SimpleDateFormat dfDisplay = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat dfQuery = new SimpleDateFormat("yyyy-MM-dd");

        // Set start date
        startCalendar.set(Calendar.MONTH, 0);
        // The start date keeps today's year and time of day but moves to 1 January; opened in
        // mid-March, the range starts on 1 January of that same year.
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        long dateStart = startCalendar.getTimeInMillis();
        // DateFormat.format accepts the millisecond long as a Number, and the same instant feeds
        // both the display text and the query string.
        txtTgl1.setText(dfDisplay.format(dateStart));
        txtTgl1_yyyy_MM_dd = dfQuery.format(dateStart);

        // Set end date
        DateFields.setDateText(endCalendar, dfDisplay, txtTgl2);
        // The end date defaults to the current moment; the query string uses the year-month-day
        // form the request sends.
        txtTgl2_yyyy_MM_dd = dfQuery.format(endCalendar.getTime());

        // Click listeners
        txtTgl1.setOnClickListener(new StartDateClickListener(this));
        txtTgl2.setOnClickListener(new EndDateClickListener(this));

        // Load data
        loadData();

        return rootView;
    }

    /**
     * Each call starts from an empty list and a new adapter, so any rows from an earlier range are
     * dropped before the new reply arrives.
     */
    public final void loadData()
    {
        items = new ArrayList<TibItem>();
        // Captured so the callback can tell whether a later loadData has already replaced items.
        final ArrayList<TibItem> requestItems = items;
        tibAdapter = new TibAdapter(context, items);
        tibAdapter.listener = new TibItemListener(this);

        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(tibAdapter);

        HashMap<String, String> params = new HashMap<String, String>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "ALL");
        params.put("ID", userSession.getNik());
        params.put("TGL1", txtTgl1_yyyy_MM_dd);
        params.put("TGL2", txtTgl2_yyyy_MM_dd);

        String url = Server.getTibUrl;
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(url, params, new JsonHelper.CancellableRequestTask.ResultCallback()
        {
            @Override
            public void onResult(String response)
            {
                // A reply to an earlier request (a date picked while it was still loading) is
                // dropped, so it cannot add its rows to the newer list; the newer reply clears the
                // busy flag.
                if (requestItems != items)
                {
                    return;
                }
                // Cleared before parsing, so a null or malformed reply still frees the busy state.
                ListTabTib.isBusy = false;

                if (response != null)
                {
                    try
                    {
                        JSONArray ja = new JSONArray(response);

                        for (int i = 0; i < ja.length(); i++)
                        {
                            JSONObject jo = ja.getJSONObject(i);
                            // A row without success makes getInt throw; the catch below then stops
                            // parsing, keeping the rows already added but skipping the list
                            // refresh.
                            int success = jo.getInt("success");

                            if (success == 1)
                            {
                                TibItem tibItem = new TibItem();
                                tibItem.code = jo.getString("KODE");
                                tibItem.id = jo.getString("ID");
                                tibItem.nama = jo.getString("NAMA");
                                tibItem.tanggal = jo.getString("TANGGAL");
                                tibItem.judul = jo.getString("JUDUL");
                                tibItem.jenis = jo.getString("JENIS");
                                tibItem.tipe = jo.getString("TIPE");
                                tibItem.desk = jo.getString("DESK");

                                // Read only for its presence: a missing LUPD key throws and ends
                                // the parse.
                                jo.getString("LUPD");
                                tibItem.nominal = jo.getString("NOMINAL");

                                // Filter based on tab type
                                boolean add = false;
                                // For tab "1", a KREDIT row is added and a DEBIT row is skipped;
                                // tab "2" is the reverse, and any other tab type adds no rows.
                                if (tabType.equals("1"))
                                {
                                    if (tibItem.jenis.equals("KREDIT"))
                                    {
                                        add = true;
                                    }
                                }
                                else if (tabType.equals("2"))
                                {
                                    if (tibItem.jenis.equals("DEBIT"))
                                    {
                                        add = true;
                                    }
                                }

                                if (add)
                                {
                                    items.add(tibItem);
                                }
                            }
                            else
                            {
                                // Each unsuccessful row shows its own message toast, so several
                                // such rows show several toasts.
                                CommonUtils.showCustomShortToast(context, jo.getString("message"));
                            }
                        }

                        // The empty image replaces the list when no row passed the tab filter.
                        if (items.size() > 0)
                        {
                            recycler.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.GONE);
                        }
                        else
                        {
                            recycler.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                        // Rows were added after the adapter was attached in this call, so it is
                        // told to redraw.
                        tibAdapter.notifyDataSetChanged();
                    }
                    catch (JSONException e)
                    {
                        ErrorLogger.log(e, StackTraceFormatter.describe(e), "  ", response, "HASIL 2");
                        CommonUtils.showCustomShortToast(context, e.getMessage());
                    }
                }
                else
                {
                    CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                }
            }
        });

        task.execute();
    }

    /**
     * The only shown way to supply the tab type that onCreateView reads from the arguments.
     */
    public static TabTibFragment newInstance(String tabType)
    {
        TabTibFragment fragment = new TabTibFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAB, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    // Calendar and date variables
    public Calendar startCalendar;
    /**
     * Shared with the date listeners, which preset their pickers from these calendars and write
     * the chosen date back into them.
     */
    public Calendar endCalendar;
    /**
     * Query-format copies of the two dates that loadData sends as TGL1 and TGL2.
     */
    public String txtTgl1_yyyy_MM_dd;
    public String txtTgl2_yyyy_MM_dd;

    // Date inputs
    public TextInputEditText txtTgl1;
    public TextInputEditText txtTgl2;

    // Other variables
    public SessionPrefs userSession;
    public String tabType;

    /**
     * Arguments key written by newInstance and read in onCreateView.
     */
    private static final String ARG_TAB = "TAB";


    // Inner click listener for start date
    private final class StartDateClickListener implements View.OnClickListener
    {
        private final TabTibFragment fragment;

        StartDateClickListener(TabTibFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the picker at the current start date.
            int year = fragment.startCalendar.get(Calendar.YEAR);
            int month = fragment.startCalendar.get(Calendar.MONTH);
            int day = fragment.startCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(
                    fragment.context,
                    R.style.MyDatePickerDialogTheme,
                    new StartDateSetListener(this),
                    year, month, day
            );
            dialog.show();
        }

        // Inner listener for when start date is set
        private final class StartDateSetListener implements DatePickerDialog.OnDateSetListener
        {
            private final StartDateClickListener clickListener;

            StartDateSetListener(StartDateClickListener fragment)
            {
                this.clickListener = fragment;
            }

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged.
                clickListener.fragment.startCalendar.set(Calendar.YEAR, year);
                clickListener.fragment.startCalendar.set(Calendar.MONTH, monthOfYear);
                clickListener.fragment.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat dfDisplay = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat dfQuery = new SimpleDateFormat("yyyy-MM-dd");

                TextInputEditText txtTgl = clickListener.fragment.txtTgl1;
                DateFields.setDateText(clickListener.fragment.startCalendar, dfDisplay, txtTgl);

                DateFormat dfStart = dfQuery;
                Calendar startCal = clickListener.fragment.startCalendar;
                // Only the stored start date changes here; the list is reloaded when the end date
                // is picked, and that reload sends this value.
                clickListener.fragment.txtTgl1_yyyy_MM_dd = dfStart.format(startCal.getTime());
            }
        }
    }

    // Inner click listener for end date
    private final class EndDateClickListener implements View.OnClickListener
    {
        private final TabTibFragment fragment;

        EndDateClickListener(TabTibFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the picker at the current end date.
            int year = fragment.endCalendar.get(Calendar.YEAR);
            int month = fragment.endCalendar.get(Calendar.MONTH);
            int day = fragment.endCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(
                    fragment.context,
                    R.style.MyDatePickerDialogTheme,
                    new EndDateSetListener(this),
                    year, month, day
            );
            dialog.show();
        }

        // Inner listener for when end date is set
        private final class EndDateSetListener implements DatePickerDialog.OnDateSetListener
        {
            private final EndDateClickListener clickListener;

            EndDateSetListener(EndDateClickListener fragment)
            {
                this.clickListener = fragment;
            }

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                view.setMinDate(System.currentTimeMillis() - 1000);

                clickListener.fragment.endCalendar.set(Calendar.YEAR, year);
                clickListener.fragment.endCalendar.set(Calendar.MONTH, monthOfYear);
                clickListener.fragment.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat dfDisplay = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat dfQuery = new SimpleDateFormat("yyyy-MM-dd");

                TextInputEditText txtTgl = clickListener.fragment.txtTgl2;
                DateFields.setDateText(clickListener.fragment.endCalendar, dfDisplay, txtTgl);

                DateFormat dfEnd = dfQuery;
                Calendar endCal = clickListener.fragment.endCalendar;
                // Updated before loadData so the new request sends the chosen end date.
                clickListener.fragment.txtTgl2_yyyy_MM_dd = dfEnd.format(endCal.getTime());

                // Reloads with both stored dates; a reply to any earlier request is then ignored
                // by the list identity check in loadData.
                clickListener.fragment.loadData();
            }
        }
    }

    /**
     * Holds only a reference to the fragment and overrides no listener methods of its own.
     */
    public static final class TibItemListener implements TibAdapter.TibListener {
        public final TabTibFragment fragment;

        public TibItemListener(TabTibFragment fragment) {
            this.fragment = fragment;
        }
    }
}
