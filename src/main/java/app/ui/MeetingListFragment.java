/*
 * Shows one user's work plan as a Monday-to-Sunday time table, with buttons that move one week
 * back or forward. renderWeek works out the Monday and Sunday around currentDate, builds the day
 * headers, attaches the click listeners and then calls fetchSchedule for that range. fetchSchedule
 * rebuilds events and details from the server reply, turning each entry with success 1 into a
 * colored table item and a WorkItem linked through its IDW. The click listeners read details,
 * selectedPosition and context from this fragment, so those fields are shared state.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;

import app.util.MapUtil;

import com.islandparadise14.mintable.model.ScheduleEntity;

import com.islandparadise14.mintable.tableinterface.OnTimeCellClickListener;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.islandparadise14.mintable.MinTimeTableView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.WorkItem;

public class MeetingListFragment extends Fragment {

    public Context context;
    public FragmentActivity activity;
    public SessionPrefs session;
    public TextView titleView, dateView;
    public ImageView prevButton, nextButton;
    public MinTimeTableView timeTable;

    /**
     * currentDate is the yyyy-MM-dd day whose week is shown; the navigation buttons move it by
     * seven days.
     */
    public String userId, userName, currentDate;
    /**
     * Set by renderWeek to the Monday and the Sunday of currentDate's week.
     */
    public Calendar weekStartCalendar, weekEndCalendar;
    /**
     * These are the same two days as yyyy-MM-dd strings, sent to the server as TGL1 and TGL2.
     */
    public String startDate, endDate;

    /**
     * Items drawn in the table: two blank placeholders, followed by one item per successful entry.
     */
    public ArrayList<ScheduleEntity> events;
    /**
     * Holds one WorkItem per successful entry, searched by IDW when a table item is clicked.
     */
    public ArrayList<WorkItem> details;

    /**
     * Index in details of the last clicked entry, or -1 until a click happens.
     */
    public int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_timetable, container, false);

        context = getContext();
        activity = getActivity();
        session = new SessionPrefs(context);

        titleView = root.findViewById(R.id.txtJudul);
        ImageView closeBtn = root.findViewById(R.id.closetime);
        timeTable = root.findViewById(R.id.tableTime);
        prevButton = root.findViewById(R.id.btnLeft);
        nextButton = root.findViewById(R.id.btnRight);
        dateView = root.findViewById(R.id.txtTanggal);

        // Reads the bundle built by newInstance; a fragment created without it has null arguments
        // and fails here.
        userId = getArguments().getString("ID");
        userName = getArguments().getString("NAMA");
        currentDate = getArguments().getString("TGL");
        getArguments().getBoolean("ISNEW", true);

        // Set data awal
        titleView.setText(userName);
        // Draws the first week and starts its fetch before the week buttons are wired.
        renderWeek(currentDate);

        // Tombol navigasi minggu berikutnya
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A seven-day step always lands in the next week, and renderWeek recomputes that
                // week's Monday and Sunday from it.
                currentDate = shiftDate(currentDate, 7); // naik 7 hari
                renderWeek(currentDate);
            }
        });

        // Tombol navigasi minggu sebelumnya
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDate = shiftDate(currentDate, -7); // mundur 7 hari
                renderWeek(currentDate);
            }
        });

        return root;
    }

    /**
     * Requests the user's entries between startDate and endDate and refills the table from the
     * reply, behind a loading dialog that cannot be cancelled.
     */
    public final void fetchSchedule(String userId, String startDate, String endDate) {
        final Dialog dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        ((LoadingDialog) dialog).message = "Please Wait...";
        dialog.show();

        // Both lists are replaced rather than appended to, so entries from the previous week never
        // carry over.
        details = new ArrayList<>();

        // White placeholder items near the start and end of the day, on day index 6, which is
        // Sunday in the Monday-first indexing used below.
        ScheduleEntity dummyStart = new ScheduleEntity("", "", 6, "00:01", "00:02", "#FFFFFFFF", "#FFFFFFFF");
        ScheduleEntity dummyEnd = new ScheduleEntity("", "", 6, "23:58", "23:59", "#FFFFFFFF", "#FFFFFFFF");

        events = new ArrayList<>();
        events.add(dummyStart);
        events.add(dummyEnd);

        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETWP");
        // The request carries the user, the session's level and the week's first and last day.
        params.put("ID", userId);
        params.put("IDLEVEL", session.getIdLevel());
        params.put("TGL1", startDate);
        params.put("TGL2", endDate);

        String url = Server.workplanUrl;

        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(url, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                // A null result means no reply was received, and it is reported as a missing
                // internet connection.
                if (result != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            // Entries whose success is not 1 are skipped. A missing key makes
                            // getInt or getString throw, which ends the loop and leaves the table
                            // without this fetch's items.
                            if (obj.getInt("success") == 1) {
                                Date date = CommonUtils.parseDate(new SimpleDateFormat("yyyy-MM-dd"), obj.getString("TANGGAL"));
                                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jakarta"), new Locale("id"));
                                calendar.setTime(date);
                                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                                calendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK));

                                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                                // Turns Calendar's Sunday-first DAY_OF_WEEK into a Monday-first
                                // column: Monday 2 gives 0, Saturday 7 gives 5, and Sunday 1 gives
                                // 1 + 5 = 6.
                                int dayIndex = currentDay > 1 ? currentDay - 2 : currentDay + 5;

                                // A status outside W, O, F, E and C leaves both colors as empty
                                // strings.
                                String bgColor = "";
                                String textColor = "";

                                if (obj.getString("STATUS").equals("W")) {
                                    bgColor = "#E3E3E3";
                                    textColor = "#FF000000";
                                } else if (obj.getString("STATUS").equals("O")) {
                                    bgColor = "#A930A5FF";
                                    textColor = "#FFFFFFFF";
                                } else if (obj.getString("STATUS").equals("F")) {
                                    bgColor = "#00C51B";
                                    textColor = "#FFFFFFFF";
                                } else if (obj.getString("STATUS").equals("E")) {
                                    bgColor = "#FF0000";
                                    textColor = "#FFFFFFFF";
                                } else if (obj.getString("STATUS").equals("C")) {
                                    bgColor = "#bab8b8";
                                    textColor = "#FF000000";
                                }

                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
                                SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", new Locale("id"));

                                // MULAI and AKHIR are full date-times, but only HH:mm reaches the
                                // table, so the item's column comes from TANGGAL alone.
                                String startTime = CommonUtils.reformatDate(obj.getString("MULAI"), inputFormat, outputFormat);
                                String endTime = CommonUtils.reformatDate(obj.getString("AKHIR"), inputFormat, outputFormat);

                                // IDW goes in the room-info slot, the value that a click on this
                                // item is matched against in details.
                                ScheduleEntity item = new ScheduleEntity(obj.getString("JUDUL"), obj.getString("IDW"), dayIndex, startTime, endTime, bgColor, textColor);
                                events.add(item);

                                WorkItem workItem = new WorkItem();
                                workItem.idw = obj.getString("IDW");
                                workItem.id = obj.getString("ID");
                                obj.getString("NAMA");
                                workItem.date = obj.getString("TANGGAL");
                                workItem.title = obj.getString("JUDUL");
                                workItem.description = obj.getString("DESK");
                                // The WorkItem keeps the unformatted start and end strings.
                                workItem.startTime = obj.getString("MULAI");
                                workItem.endTime = obj.getString("AKHIR");
                                obj.getString("CABANG");
                                obj.getString("JABATAN");
                                workItem.photoA = obj.getString("FOTOA");
                                workItem.photoB = obj.getString("FOTOB");
                                workItem.status = obj.getString("STATUS");
                                workItem.progress = obj.getInt("PROGRESS");
                                workItem.type = obj.getString("JENIS");
                                workItem.score = obj.getString("SKOR");

                                details.add(workItem);
                            }
                        }

                        // Tampilkan hasil ke tabel waktu
                        timeTable.updateSchedules(events);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the raw reply is shown as a toast.
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                } else {
                    CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                }

                // Reached on every path, so the loading dialog closes after success, after a parse
                // error or when no reply came.
                dialog.dismiss();
            }
        });

        task.execute();
    }

    /**
     * Rebuilds the table for the Monday-to-Sunday week that holds date, a yyyy-MM-dd string, then
     * fetches that week. For example, a Wednesday yields the Monday two days before and the Sunday
     * four days after, while a Sunday yields the Monday six days before.
     */
    public final void renderWeek(String date) {
        final Dialog dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        ((LoadingDialog) dialog).message = "Create Table...";
        dialog.show();

        // Ambil awal dan akhir minggu dari tanggal yang diberikan
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        Date selectedDate = CommonUtils.parseDate(inputFormat, date);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Jakarta");

        weekStartCalendar = Calendar.getInstance(timeZone, new Locale("id"));
        weekStartCalendar.setTime(selectedDate);
        weekStartCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        weekStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long monday = weekStartCalendar.getTimeInMillis();

        weekEndCalendar = Calendar.getInstance(timeZone, new Locale("id"));
        weekEndCalendar.setTime(selectedDate);
        weekEndCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first day, Sunday resolves to the last day of this week rather than
        // the one before it.
        weekEndCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Memaksa kalender menghitung ulang field setelah set()
        weekEndCalendar.get(Calendar.DAY_OF_MONTH);

        // Format tanggal awal dan akhir minggu
        startDate = inputFormat.format(monday);
        endDate = inputFormat.format(weekEndCalendar.getTime());

        // Ambil daftar tanggal dari startDate ke endDate
        ArrayList<Date> dateRange = CommonUtils.getDatesBetween(startDate, endDate);
        // Holds one header per date in the range: the Indonesian day name followed by dd-MMM.
        ArrayList<String> formattedDates = new ArrayList<>();

        for (Date d : dateRange) {
            DateFormat dayFormat = new SimpleDateFormat("EEEE", new Locale("id")); // nama hari
            DateFormat shortDate = new SimpleDateFormat("dd-MMM", new Locale("id")); // tanggal
            formattedDates.add(dayFormat.format(d) + " " + shortDate.format(d));
        }

        // Konversi ArrayList ke array String
        String[] weekDates = formattedDates.toArray(new String[formattedDates.size()]);

        // Format tampilan header tanggal
        String displayStart = CommonUtils.reformatDate(startDate, inputFormat, new SimpleDateFormat("dd MMM", new Locale("id")));
        // The start omits the year and the end includes it, giving a header of the form dd MMM -
        // dd MMM yyyy.
        String displayEnd = CommonUtils.reformatDate(endDate, inputFormat, new SimpleDateFormat("dd MMM yyyy", new Locale("id")));
        dateView.setText(displayStart + " - " + displayEnd);

        // Set event handler
        timeTable.setOnClickListener(new EmptyClickListener());
        // The schedule listener reads details from this fragment at click time, so it sees
        // whatever the latest fetch stored.
        timeTable.setOnScheduleClickListener(new ScheduleListener(this));
        // A new cell listener is attached on each render so that it carries the dates of the week
        // now shown.
        timeTable.setOnTimeCellClickListener(new ScheduleClickTarget(this, dateRange));

        // Tampilkan tabel mingguan
        timeTable.initTable(weekDates);
        // The table is initialised before the fetch, which opens its own loading dialog and fills
        // the table when the reply arrives.
        dialog.dismiss();

        // Ambil data jadwal
        fetchSchedule(userId, startDate, endDate);
    }

    /**
     * Adds daysToAdd days to a yyyy-MM-dd date and returns the result in the same format.
     * DAY_OF_YEAR addition rolls over months and years, so the 28th of a 30-day month plus 7 gives
     * the 5th of the next month. If parsing fails, the trace is printed and the count starts from
     * the current date.
     */
    public static String shiftDate(String inputDate, int daysToAdd) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(formatter.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd); // mundur/maju sesuai kebutuhan

        Date shiftedDate = new Date(calendar.getTimeInMillis());
        return formatter.format(shiftedDate);
    }

    /**
     * Creates the fragment with the argument bundle that onCreateView reads back under the same
     * keys.
     */
    public static MeetingListFragment newInstance(String userId, String date, String name, boolean isNewUser) {
        MeetingListFragment fragment = new MeetingListFragment();
        Bundle args = new Bundle();
        args.putString("ID", userId);
        args.putString("NAMA", name);
        args.putString("TGL", date);
        args.putBoolean("ISNEW", isNewUser);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Time-cell listener of the week table: a click on an empty cell opens a new activity for that
     * day and hour. dates holds the table's days, Monday first.
     */
    public static final class ScheduleClickTarget implements OnTimeCellClickListener {
        /**
         * outer and fragment are set to the same instance.
         */
        public final MeetingListFragment outer;
        public final MeetingListFragment fragment;
        public final List<Date> dates;

        public ScheduleClickTarget(MeetingListFragment fragment, ArrayList<Date> dates) {
            this.outer = fragment;
            this.fragment = fragment;
            this.dates = dates;
        }

        /** The create-activity-from-a-cell code stays where R8 put it, in the table's cell listener. */
        @Override
        public void timeCellClicked(int scheduleDay, int time) {
            // Hands the click to the table package's cell listener along with this target, the
            // clicked day column and the time; onClick receives a null view.
            new app.table.CellClickListener(this, scheduleDay, time).onClick(null);
        }
    }
}
