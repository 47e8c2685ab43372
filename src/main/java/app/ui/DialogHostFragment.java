/*
 * Screen for creating KPI entries. On creation, loadTemplates fetches templates and then chains a
 * period request, so period data always arrives after the template reply. Period, template,
 * evaluator and employee choices are each made in a dialog built from dialog_list. These dialogs
 * share the dialog, dialogView and dialogBuilder fields, so opening one replaces the last. The
 * employee and evaluator lists come from the local tbUSER table, filtered by the session level.
 * The add and save buttons read periodeId, templateCode, evaluatorId and kpiItems. Save sends
 * every collected KpiItem as one BUATKPI request.
 */
package app.ui;

import android.app.Activity;
import app.util.Outlines;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.ApprovalItem;
import app.model.LeaveRecord;
import app.model.TemplateItem;
import app.ui2.ParameterAdapter;
import app.ui2.PerAdapter;
import app.ui2.UserAdapter2;
import app.util.StackTraceFormatter;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers the result launcher and the view code wires every button, so the
 * fragment must be created through this constructor before it starts.
 */
public class DialogHostFragment extends androidx.fragment.app.Fragment {

    // 4. Konstruktor default yang harus tersedia untuk fragment
    public DialogHostFragment() {
        // registerForActivityResult must run before the fragment reaches STARTED, which is why the
        // launcher is created here and not in a click handler.
        StartActivityForResult contract = new StartActivityForResult();
        // Memuat ulang template jika activity yang dibuka mengembalikan hasil OK
        masterLauncher = registerForActivityResult(contract, new androidx.activity.result.ActivityResultCallback() {
            @Override
            public final void onActivityResult(Object result) {
                // The callback is raw-typed, so the result is cast to ActivityResult before its
                // code is read.
                if (((androidx.activity.result.ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    loadTemplates();
                }
            }
        });
        periodeLabel = "";
    }

    // 5. Deklarasi variabel-variabel global untuk UI dan data
    public Context context;
    public TextView periodeText, templateText, evaluatorText;
    public RelativeLayout periodeLayout, templateLayout, evaluatorLayout;


    public static final int requestCode = 0;

    /**
     * Opens ListTabCuti with KODELOAD=BUATKPI. A RESULT_OK return calls loadTemplates again, which
     * also refetches the periods.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> masterLauncher;

    public RecyclerView templateRecycler;

    // 6. Variabel untuk menyimpan informasi pengguna
    public SessionPrefs session;


    // 7. Variabel-variabel untuk menyimpan data tanggal
    public String tgl1 = "", tgl2 = "";

    // 8. Daftar data untuk dropdown periode dan template
    public ArrayList<LeaveRecord> periodeItems;
    /**
     * Rebuilt from scratch on every loadTemplates call. It holds only reply objects whose success
     * is 1.
     */
    public ArrayList<TemplateItem> templateList;
    public String templateCode;
    public String templateName;
    public String templateParam;
    public String periodeCode;

    public EditText ketEdit;
    public TextView tambahButton;
    public TextView masterButton;
    public TextView simpanButton;
    public ImageView backButton;
    /**
     * Stays null until a period is picked. Both the add and save handlers reject null and "".
     */
    public String periodeId;

    // 9. Variabel untuk menyimpan ID evaluator yang dipilih
    public String evaluatorId = "";
    public String periodeLabel;
    public String namaUser;

    /**
     * These three fields are overwritten each time any list dialog opens, so they always refer to
     * the most recent dialog.
     */
    public View dialogView;
    public androidx.appcompat.app.AlertDialog dialog;
    public androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    public ArrayList<ApprovalItem> userList;

    public androidx.fragment.app.FragmentActivity activity;

    // 10. Metode untuk membuat dan menampilkan UI fragment
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 11. Meng-inflate layout XML untuk fragment ini
        View view = inflater.inflate(R.layout.fragment_buatkpi, container, false);

        // 12. Menginisialisasi variabel global dengan komponen UI
        context = getContext();
        activity = getActivity();
        session = new SessionPrefs(context);
        // dbHelper must exist before showListDialog runs, because that method reads tbUSER through
        // it.
        dbHelper = new AppDatabaseHelper(context);

        periodeLayout = view.findViewById(R.id.lyPeriode);
        templateLayout = view.findViewById(R.id.lyTemplate);
        evaluatorLayout = view.findViewById(R.id.lyEvaluator);
        RelativeLayout lyKet = view.findViewById(R.id.lyKet);

        periodeText = view.findViewById(R.id.txtPeriode);
        templateText = view.findViewById(R.id.txtTemplate);
        evaluatorText = view.findViewById(R.id.txtEvaluator);
        ketEdit = view.findViewById(R.id.txtKet);
        tambahButton = view.findViewById(R.id.txtTambah);
        masterButton = view.findViewById(R.id.btnMaster);
        backButton = view.findViewById(R.id.backTar);
        simpanButton = view.findViewById(R.id.btnSimpan);
        templateRecycler = view.findViewById(R.id.recycTemp);

        // context must already be set here, because loadTemplates passes it to the LoadingDialog.
        // Each new view triggers a fresh template and period fetch.
        loadTemplates();

        periodeLayout.setOnClickListener(v -> {
            // periodeItems is created only inside the template reply callback and handed to
            // PeriodResponseHandler, so the list exists only after that first reply.
            if (periodeItems.size() > 0) {

                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                dialogView = getLayoutInflater().inflate(R.layout.dialog_list, null);
                dialogBuilder.setView(dialogView);

                dialog = dialogBuilder.create();
                dialog.setCancelable(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().getDecorView().getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);

                EditText txtFilter = dialogView.findViewById(R.id.txtFilter);
                final TextView btnBatal = dialogView.findViewById(R.id.btnBatal);
                final ImageView clrtext = dialogView.findViewById(R.id.clrtrx);
                final TextView titledialog = dialogView.findViewById(R.id.titledialog);
                RecyclerView recycuserlist = dialogView.findViewById(R.id.recycuser);

                titledialog.setText("Periode KPI");

                if (periodeItems.size() > 0) {
                    recycuserlist.setLayoutManager(new LinearLayoutManager(context));
                    final PerAdapter perAdapter = new PerAdapter(activity, context, periodeItems);
                    // The listener gets the fragment so that a selection can act on the fragment's
                    // fields.
                    perAdapter.listener = new DropdownSelectionListener(this);
                    recycuserlist.setAdapter(perAdapter);

                    // The watcher and the clear button both get the same adapter and clear icon,
                    // so typing and clearing filter the same list.
                    txtFilter.addTextChangedListener(new SearchTextWatcher7(this, txtFilter, perAdapter, clrtext));
                    clrtext.setOnClickListener(new ClearTextClickListener2(this, txtFilter, perAdapter, clrtext));
                }
                btnBatal.setOnClickListener(new DismissClickListener6(this));
                dialog.show();
            } else {
                CommonUtils.showCustomLongToast(context, "Periode Not Found! Please Create it...");
            }
        });

        templateLayout.setOnClickListener(v -> {
            // Filled from the GETCRTEMP reply; an empty list means the server returned no object
            // with success 1.
            if (templateList.size() > 0) {

                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                dialogView = getLayoutInflater().inflate(R.layout.dialog_list, null);
                dialogBuilder.setView(dialogView);

                dialog = dialogBuilder.create();
                dialog.setCancelable(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().getDecorView().getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);

                EditText txtFilter = dialogView.findViewById(R.id.txtFilter);
                final TextView btnBatal = dialogView.findViewById(R.id.btnBatal);
                final ImageView clrtext = dialogView.findViewById(R.id.clrtrx);
                RecyclerView recycuserlist = dialogView.findViewById(R.id.recycuser);
                final TextView titledialog = dialogView.findViewById(R.id.titledialog);

                titledialog.setText("Template KPI");

                if (templateList.size() > 0) {
                    recycuserlist.setLayoutManager(new LinearLayoutManager(context));
                    final ParameterAdapter templateAdapter = new ParameterAdapter(context, templateList);
                    templateAdapter.listener = new ItemSelectListener4(this);
                    recycuserlist.setAdapter(templateAdapter);

                    txtFilter.addTextChangedListener(new FilterTextWatcherB(this, txtFilter, templateAdapter, clrtext));
                    clrtext.setOnClickListener(new SearchClearListener3(this, txtFilter, templateAdapter, clrtext));
                }
                btnBatal.setOnClickListener(new DismissClickListener6(this));
                dialog.show();
            } else {
                CommonUtils.showCustomLongToast(context, "Template Not Found! Please Create it...");
            }
        });

        // The same user dialog serves evaluator and employee picking. The kode "EVAL" or "EMPL" is
        // passed on to the selection listener, which tells the two apart.
        evaluatorLayout.setOnClickListener(v -> showListDialog(this, "EVAL", "Evaluator"));
        tambahButton.setOnClickListener(v -> {
            // The checks run in a fixed order: period null, template null, period empty, template
            // empty, evaluator null, evaluator empty. Only the first failure is toasted. The
            // employee chooser opens only when all three are set.
            if (periodeId == null) {
                CommonUtils.showCustomLongToast(context, "Silahkan Pilih Periode!");
                return;
            } else {
                if (templateCode == null) {
                    CommonUtils.showCustomLongToast(context, "Silahkan Pilih Template!");
                    return;
                }
                if (periodeId.equals("")) {
                    CommonUtils.showCustomLongToast(context, "Silahkan Pilih Periode!");
                    return;
                }
                if (templateCode.equals("")) {
                    CommonUtils.showCustomLongToast(context, "Silahkan Pilih Template!");
                    return;
                }
                if (evaluatorId == null) {
                    CommonUtils.showCustomLongToast(context, "Silahkan Pilih Evaluator!");
                    return;
                }
                if (evaluatorId.equals("")) {
                    CommonUtils.showCustomLongToast(context, "Silahkan Pilih Evaluator!");
                    return;
                }
            }
            showListDialog(this, "EMPL", "Pilih Karyawan");
        });

        masterButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, ListTabCuti.class);
            intent.putExtra("KODELOAD", "BUATKPI");
            masterLauncher.launch(intent);
        });

        backButton.setOnClickListener(v -> {
            // RESULT_CANCELED tells the calling activity that nothing was saved.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        });

        simpanButton.setOnClickListener(v -> {
            // The chain keeps the same order as the add button and adds one more rule. A null or
            // empty kpiItems asks the user to pick employees, so warning stays null only when
            // everything is filled.
            String warning = null;
            if (periodeId == null) {
                warning = "Silahkan Pilih Periode!";
            } else {
                if (templateCode == null) {
                    warning = "Silahkan Pilih Template!";
                } else if (periodeId.equals("")) {
                    warning = "Silahkan Pilih Periode!";
                } else if (templateCode.equals("")) {
                    warning = "Silahkan Pilih Template!";
                } else if (evaluatorId == null) {
                    warning = "Silahkan Pilih Evaluator!";
                } else if (evaluatorId.equals("")) {
                    warning = "Silahkan Pilih Evaluator!";
                } else if (kpiItems == null || kpiItems.size() <= 0) {
                    warning = "Silahkan Pilih Karyawan!";
                }
            }

            if (warning == null) {
                ArrayList<HashMap<String, String>> imgsection = new ArrayList<>();
                boolean isFileNull = false;
                // Each item becomes one map. The fragment-wide dates, evaluatorId, note text and
                // the creator's NIK are repeated in every row.
                for (KpiItem item : kpiItems) {
                    HashMap<String, String> t = new HashMap<>();
                    t.put("ID", item.id);
                    t.put("NAMA", item.nama);
                    t.put("IDPERIODE", item.idPeriode);
                    t.put("PERIODE", item.periode);
                    t.put("TGL1", tgl1.toString());
                    t.put("TGL2", tgl2.toString());
                    t.put("EVALUATOR", evaluatorId);
                    t.put("PARAM", item.param);
                    t.put("IDCREATE", session.getNik());
                    t.put("KET", ketEdit.getText().toString());
                    // Each item's own evaluatorId is checked, and the first "0" or "" stops the
                    // loop and cancels the whole save. For example, with items A (evaluatorId
                    // "12") and B ("0"), A is added, B breaks the loop, isFileNull becomes true,
                    // and no request is sent.
                    if (item.evaluatorId.equals("0") || item.evaluatorId.equals("")) {
                        isFileNull = true;
                        break;
                    }
                    imgsection.add(t);
                }

                if (!isFileNull) {
                    final LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.setCancelable(true);
                    loadingDialog.message = "Mohon Tunggu...";
                    loadingDialog.show();

                    // DATA carries all rows as one JSON text. The template code travels as a
                    // separate parameter, KODETEMPLATE.
                    JSONArray gallery = JsonHelper.toJsonArray(imgsection);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("AKSI", "BUATKPI");
                    params.put("USERNAME", Server.GETUSNA());
                    params.put("KODETEMPLATE", templateCode);
                    params.put("DATA", gallery.toString());

                    String url = Server.getKpiUrl;
                    // The reply goes to ResponseToastCallback, together with the fragment and the
                    // dialog shown above.
                    new JsonHelper.CancellableRequestTask(url, params, new ResponseToastCallback(this, loadingDialog)).execute();
                } else {
                    CommonUtils.showCustomLongToast(context, "Evaluator Tidak Boleh Kosong!");
                }
            } else {
                CommonUtils.showCustomLongToast(context, warning);
            }
        });

        // 12. Mengembalikan view yang sudah di-inflate
        return view;
    }

    public AppDatabaseHelper dbHelper;

    /**
     * Static helper that takes the fragment explicitly. It rebuilds userList from the database on
     * every call, so each opening reflects the current tbUSER contents.
     */
    public static void showListDialog(DialogHostFragment fragment, final String kode, final String nama) {
        fragment.userList = new ArrayList<>();
        String KodeLevelUser = fragment.session.getIdLevel();
        String CabangUser = fragment.session.getCbg();
        String DivisiUser = fragment.session.getDivision();

        ArrayList<ApprovalItem> p = new ArrayList<>();
        // Daftar user dibatasi menurut level pengguna yang login
        String query;
        String[] args;
        // The session level must be numeric, since parseInt throws NumberFormatException
        // otherwise. Above 20, only users with a higher IDLEVEL in the same branch are listed;
        // above 10, those in the same division; otherwise the whole table is listed.
        if (Integer.parseInt(KodeLevelUser) > 20) {
            // The level value is concatenated into the SQL, while the branch and division are
            // bound as arguments. String.valueOf turns a null branch or division into the text
            // "null".
            query = "SELECT * FROM tbUSER where IDLEVEL>" + KodeLevelUser + " and CABANG=?";
            args = new String[]{String.valueOf(CabangUser)};
        } else if (Integer.parseInt(KodeLevelUser) > 10) {
            query = "SELECT * FROM tbUSER where IDLEVEL>" + KodeLevelUser + " AND DIVISI=?";
            args = new String[]{String.valueOf(DivisiUser)};
        } else {
            query = "SELECT * FROM tbUSER";
            args = null;
        }
        // Columns are read by position 0 to 19, so the field mapping depends on tbUSER's column
        // order. The database is closed once the cursor has been read.
        SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                ApprovalItem item = new ApprovalItem();
                item.id = cursor.getString(0);
                item.name = cursor.getString(1);
                item.address = cursor.getString(2);
                item.phone = cursor.getString(3);
                item.email = cursor.getString(4);
                item.status = cursor.getString(5);
                item.birthDate = cursor.getString(6);
                item.religion = cursor.getString(7);
                item.division = cursor.getString(8);
                item.branch = cursor.getString(9);
                item.position = cursor.getString(10);
                item.levelId = cursor.getString(11);
                item.team = cursor.getString(12);
                item.joinDate = cursor.getString(13);
                item.isActive = cursor.getString(14);
                item.isShift = cursor.getString(15);
                item.city = cursor.getString(16);
                item.attendance = cursor.getString(17);
                item.divisionName = cursor.getString(18);
                item.branchName = cursor.getString(19);
                p.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        fragment.userList = p;

        fragment.dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(fragment.context);
        fragment.dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_list, null);
        fragment.dialogBuilder.setView(fragment.dialogView);

        fragment.dialog = fragment.dialogBuilder.create();
        fragment.dialog.setCancelable(true);
        fragment.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fragment.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        fragment.dialog.getWindow().getDecorView().getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);

        EditText txtFilter = fragment.dialogView.findViewById(R.id.txtFilter);
        final TextView btnBatal = fragment.dialogView.findViewById(R.id.btnBatal);
        final ImageView clrtext = fragment.dialogView.findViewById(R.id.clrtrx);
        RecyclerView recycuserlist = fragment.dialogView.findViewById(R.id.recycuser);
        final TextView titledialog = fragment.dialogView.findViewById(R.id.titledialog);

        titledialog.setText(nama);

        // With no matching users, the dialog still opens with its title and cancel button, but the
        // list and filter are not set up.
        if (fragment.userList.size() > 0) {
            recycuserlist.setLayoutManager(new LinearLayoutManager(fragment.context));
            final UserAdapter2 userAdapter = new UserAdapter2(fragment.context, fragment.userList);
            // kode goes to the listener, so one adapter type serves both the evaluator and the
            // employee selection.
            userAdapter.listener = new ItemSelectListener3(fragment, kode);
            recycuserlist.setAdapter(userAdapter);

            txtFilter.addTextChangedListener(new FilterTextWatcher(fragment, txtFilter, userAdapter, clrtext));
            clrtext.setOnClickListener(new HomeSearchClearListener(fragment, txtFilter, userAdapter, clrtext));
        }
        btnBatal.setOnClickListener(new DismissClickListener6(fragment));
        fragment.dialog.show();
    }

    /**
     * Read by the save handler, which treats null the same as an empty list.
     */
    public ArrayList<KpiItem> kpiItems;
    public KpiAdapter kpiAdapter;

    /**
     * First shows a non-cancelable loading dialog and requests GETCRTEMP. The reply fills
     * templateList with the KODE, NAMA and PARAM of each success-1 object. Whatever the outcome,
     * including a null reply or a parse error, it then shows a second loading dialog and requests
     * GETPERIODE, handled by PeriodResponseHandler.
     */
    public final void loadTemplates() {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.message = "Mohon Tunggu...";
        loadingDialog.show();

        templateList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GETCRTEMP");
        params.put("USERNAME", Server.GETUSNA());

        String url = Server.getKpiUrl;
        new JsonHelper.CancellableRequestTask(url, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                // Dismissed first, so the template dialog closes on every path before the period
                // dialog appears.
                loadingDialog.dismiss();

                if (result != null) {
                    try {
                        JSONArray isi = new JSONArray(result);
                        for (int i = 0; i < isi.length(); i++) {
                            JSONObject object = isi.getJSONObject(i);
                            int success = object.getInt("success");
                            // Objects with any other flag are skipped silently. For example,
                            // [{success:1,KODE:"A",…},{success:0}] yields one template.
                            if (success == 1) {
                                String kode = object.getString("KODE");
                                String nama = object.getString("NAMA");
                                TemplateItem t = new TemplateItem();
                                t.kode = kode;
                                t.name = nama;
                                t.param = object.getString("PARAM");
                                templateList.add(t);
                            }
                        }
                        if (templateList.size() <= 0) {
                            CommonUtils.showCustomLongToast(context, "Template Not Found!");
                        }
                    } catch (JSONException e) {
                        // The exception is logged together with the raw reply under the tag "HASIL
                        // 2", and its message is toasted.
                        ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                        CommonUtils.showCustomShortToast(context, e.getMessage());
                    }
                } else {
                    CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                }

                // This new dialog shadows the outer one, which has already been dismissed; it
                // belongs to the period request.
                final LoadingDialog loadingDialog = new LoadingDialog(context);
                loadingDialog.message = "Mohon Tunggu...";
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                // The list is replaced before the request is sent, so stale periods never mix with
                // new ones.
                periodeItems = new ArrayList<>();
                HashMap<String, String> params = new HashMap<>();
                params.put("AKSI", "GETPERIODE");
                params.put("USERNAME", Server.GETUSNA());

                String url = Server.getKpiUrl;
                new JsonHelper.CancellableRequestTask(url, params, new PeriodResponseHandler(DialogHostFragment.this, loadingDialog)).execute();
            }
        }).execute();
    }

    /**
     * One employee row to be saved. Its evaluatorId is checked per item on save, while the
     * request's EVALUATOR field uses the fragment's chosen evaluator.
     */
    public static final class KpiItem {
        public String id;
        public String nama;
        public String param;
        public String idPeriode;
        public String periode;
        public String evaluatorId;
    }

    /**
     * Inner class, so it has direct access to the fragment through the fragment field.
     */
    public final class KpiAdapter extends RecyclerView.Adapter {
        public final List<KpiItem> items;
        public final DialogHostFragment fragment = DialogHostFragment.this;

        public KpiAdapter(ArrayList<KpiItem> items) {
            // Keeps the caller's list reference, so later changes to that list show up in
            // getItemCount and binding.
            this.items = items;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ErrorLogger.inflate(parent, R.layout.item_crkpi, parent, false);
            return new KpiViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            KpiViewHolder holder = (KpiViewHolder) viewHolder;
            KpiItem item = items.get(position);
            String nama = item.nama;
            holder.namaText.setText(nama);
            String periode = item.periode;
            holder.periodeText.setText(periode);
            String param = item.param;
            holder.paramText.setText(Outlines.concat(new StringBuilder(), param, " Parameter"));
            holder.card.setOnClickListener(new NoopClickListener());
            // The delete listener gets the adapter and the position as of this bind.
            holder.deleteButton.setOnClickListener(new RemoveItemClickListener(this, position));
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * Caches the views of one item_crkpi row, so binding does not look them up again.
         */
        public final class KpiViewHolder extends RecyclerView.ViewHolder {
            public final TextView periodeText;
            public final CardView card;
            public final TextView namaText;
            public final TextView paramText;
            public final ImageView deleteButton;

            public KpiViewHolder(View view) {
                super(view);
                final TextView tvPeriode = view.findViewById(R.id.txtPeriode);
                this.periodeText = tvPeriode;

                final CardView cardbg = view.findViewById(R.id.bgitemkpi);
                this.card = cardbg;

                final TextView tvNama = view.findViewById(R.id.txtNama);
                this.namaText = tvNama;

                final TextView tvParam = view.findViewById(R.id.txtParam);
                this.paramText = tvParam;

                final ImageView btnHapus = view.findViewById(R.id.btnHapus);
                this.deleteButton = btnHapus;
            }
        }


    }

}
