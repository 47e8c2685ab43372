/*
 * Builds or edits a template of parameters, each row holding a weight, a target and a note, and
 * sends it to the KPI server. onCreateView reads the ISEDIT and KODE arguments that newInstance
 * sets. In edit mode it also requests the stored template and enables deletion. Rows arrive
 * through paramLauncher, which opens a picker and appends what it returns. ParamAdapter's text
 * watchers write each edit back into the shared params list and refresh the totals through
 * updateTotals. Saving needs weights that sum to exactly 100 and a nonzero target on every row,
 * then posts all rows as one JSON array.
 */
package app.ui;

import app.util.Outlines;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.ParamRef;
import app.model.TemplateParam;
import app.util.MapUtil;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class AddTemplateFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreateView, so both sides read and write the same
     * names.
     */
    private static final String ISEDIT = "ISEDIT";
    private static final String KODE = "KODE";

    public TextInputEditText nameInput;
    public TextView totalText, weightText, saveButton, addButton;

    /**
     * Rows of the template. The adapter is given this same list, so watcher edits land here and
     * additions show after a notify call.
     */
    public ArrayList<TemplateParam> params;
    public ParamAdapter adapter;
    public RecyclerView recyclerView;

    public Context context;
    public FragmentActivity activity;
    public boolean isEdit;
    public String code;

    public ImageView backButton , deleteButton;

    // Adds the selected parameters that are not in the list yet
    public final ActivityResultLauncher<Intent> paramLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
        // Any other result code, such as backing out of the picker, leaves the list unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            ArrayList<ParamRef> selected = new ArrayList<>();
            Intent data = result.getData();
            // The picker returns its choices as a serialized ArrayList of ParamRef under the DATA
            // extra.
            selected = (ArrayList<ParamRef>) data.getSerializableExtra("DATA");

            ArrayList<TemplateParam> temp = new ArrayList<>();

            // A pick is a duplicate when its code equals the paramId of a row already present. New
            // rows are held in temp and appended afterwards, so the check sees only rows from
            // before this result, and two picks with the same code would both pass.
            for (int i = 0; i < selected.size(); i++) {
                boolean fl = false;
                for (TemplateParam m : params) {
                    if (m.paramId.equals(selected.get(i).code)) {
                        fl = true;
                    }
                }

                if (!fl) {
                    TemplateParam param = new TemplateParam();
                    ParamRef paramRef = selected.get(i);

                    // New rows start with an empty target and weight, which count as 0 in the
                    // totals and block saving until filled. templateName takes the name typed so
                    // far.
                    param.templateName = nameInput.getText().toString();
                    param.paramName = paramRef.name;
                    param.paramId = paramRef.code;
                    param.target = "";
                    param.weight = "";
                    // direction copies inverted. onBindViewHolder treats "0" as a target and any
                    // other value as a tolerance.
                    param.direction = paramRef.inverted;
                    param.unit = paramRef.unit;

                    temp.add(param);
                }
            }

            for (TemplateParam z : temp) {
                params.add(z);
            }

            adapter.notifyDataSetChanged();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addtemplate, container, false);

        // Cached so the click listeners below and updateTotals can use them after this method
        // returns.
        context = getContext();
        activity = getActivity();

        nameInput = view.findViewById(R.id.txtNama);
        totalText = view.findViewById(R.id.txtTotal);
        weightText = view.findViewById(R.id.txtBobot);
        saveButton = view.findViewById(R.id.btnSimpan);
        addButton = view.findViewById(R.id.btnTambah);
        recyclerView = view.findViewById(R.id.recycTemp);
        backButton = view.findViewById(R.id.backTar);
        deleteButton = view.findViewById(R.id.btnHapus);

        // getArguments must be non-null, so the fragment has to be created through newInstance or
        // be given the same two keys.
        isEdit = getArguments().getBoolean(ISEDIT);
        code = getArguments().getString(KODE);

        // Both branches start from an empty list bound to the adapter. The edit branch then asks
        // the server for the stored template and hands the reply to ParamLoadCallback, together
        // with this fragment and the dialog.
        if (!isEdit) {
            params = new ArrayList<>();
            adapter = new ParamAdapter(params);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            deleteButton.setVisibility(View.VISIBLE);

            String code = this.code;

            params = new ArrayList<>();
            adapter = new ParamAdapter(params);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            LoadingDialog loading = new LoadingDialog(context);
            loading.setCancelable(false);
            loading.message = "Mohon Tunggu...";

            // This local map shadows the params field, which still holds the row list.
            HashMap<String, String> params = Outlines.showForRequest(loading);
            MapUtil.putParams(params, "USERNAME", "AKSI", "GETTEMPLATE");
            params.put("KODE", code);

            new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params, new ParamLoadCallback(this, loading)).execute();
        }

        // Deletion sends HAPUSTEMPLATE with the template code and the current username. The dialog
        // is shown before the request starts, and ApprovalResponseHandler receives it with this
        // fragment.
        deleteButton.setOnClickListener(v -> {
            String code = this.code;

            LoadingDialog loading = new LoadingDialog(context);
            loading.setCancelable(false);
            loading.message = "Mohon Tunggu...";
            loading.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("AKSI", "HAPUSTEMPLATE");
            params.put("KODE", code);
            params.put("USERNAME", Server.GETUSNA());

            new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params, new ApprovalResponseHandler(this, loading)).execute();
        });

        addButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is an ActMainFragment opened with KODELOAD set to SELECTPARAM, and
                // its answer arrives in paramLauncher.
                Intent intent = new Intent(context, ActMainFragment.class);
                intent.putExtra("KODELOAD", "SELECTPARAM");
                paramLauncher.launch(intent);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weights are summed with blank weights as 0, and n records whether any target is
                // empty or "0". For example, weights "40" and "60" give 100 and pass, while "40"
                // and a blank give 40 and show the weight toast. The weight check comes first, so
                // a wrong total is reported even when targets are also missing.
                double total = 0;
                boolean n = false;
                for (TemplateParam z : params) {
                    if (z.weight != null) {
                        total += Double.parseDouble((z.weight == "") ? "0" : z.weight);
                    }

                    if (z.target.equals("") || z.target.equals("0")) {
                        n = true;
                    }
                }

                if (total != 100) {
                    CommonUtils.showCustomLongToast(context, "Total Bobot Harus 100%. Silahkan Ulangi...");
                } else {
                    if (!n) {
                        String code = AddTemplateFragment.this.code;
                        boolean isEdit =  AddTemplateFragment.this.isEdit;

                        // Each row becomes one map carrying the template code and the name as
                        // typed now, not the templateName stored on the row.
                        ArrayList<HashMap<String, String>> data = new ArrayList<>();
                        boolean isDataInvalid = false;
                        for (TemplateParam m : params) {
                            HashMap<String, String> map = new HashMap<>();

                            map.put("KODE", code);
                            map.put("NAMA", nameInput.getText().toString());
                            map.put("IDPARAM", m.paramId);
                            map.put("BOBOT", m.weight);
                            map.put("TARGET", m.target);
                            map.put("KET", m.note);

                            if (m.target.equals("0") || m.target.equals("")) {
                                isDataInvalid = true;
                                break;
                            }

                            data.add(map);
                        }

                        if (!isDataInvalid) {

                            LoadingDialog loading = new LoadingDialog(context);
                            loading.setCancelable(true);
                            loading.message = "Mohon Tunggu...";
                            loading.show();

                            // All rows go as one JSON array in DATA, with ISEDIT sent as Y or N
                            // from the edit flag. SubmitResponseHandler receives the reply with
                            // this fragment and the dialog.
                            JSONArray jsonArray = JsonHelper.toJsonArray(data);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("AKSI", "BUATTEMPLATE");
                            MapUtil.putParams(params, "USERNAME", "KODE", code);
                            params.put("ISEDIT", isEdit ? "Y" : "N");
                            params.put("DATA", jsonArray.toString());
                            new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params, new SubmitResponseHandler(AddTemplateFragment.this, loading)).execute();

                        } else {
                            Toast.makeText(context, "Target Masih Ada Yang Belum Di Isi!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        CommonUtils.showCustomLongToast(context, "Masih Ada Target Yang Kosong!");
                    }
                }
            }
        });

        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished with RESULT_CANCELED, so whatever launched it sees
                // a cancel rather than a result.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });

        return view;
    }

    /**
     * Sums the weights the same way as the save check and shows the sum and the row count. For
     * example, weights "40" and "60" give "100/100%" and "2 Parameter". It is static and reads the
     * list and text views through the fragment passed in. The weight watcher calls it after every
     * change.
     */
    public static void updateTotals( AddTemplateFragment f) {
        double total = 0;
        for (TemplateParam z : f.params) {
            if (z.weight != null) {
                total += Double.parseDouble((z.weight == "") ? "0" : z.weight);
            }
        }

        // %,.0f inserts the locale's grouping separator and drops decimals, so 1500 shows as 1,500
        // in an English locale.
        String weightStr = String.format("%,.0f", total);

        f.weightText.setText(weightStr + "/100%");
        f.totalText.setText(f.params.size() + " Parameter");
    }

    public static AddTemplateFragment newInstance(Boolean isEdit, String code) {
        AddTemplateFragment fragment = new AddTemplateFragment();
        Bundle args = new Bundle();
        args.putBoolean(ISEDIT, isEdit);
        args.putString(KODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds each TemplateParam to a row with target, weight and note inputs. Its list is the
     * fragment's params, so the holders write edits straight into the rows that the save button
     * reads.
     */
    public final class ParamAdapter extends RecyclerView.Adapter<ParamAdapter.ParamViewHolder> {

        public final List<TemplateParam> items;
        public final AddTemplateFragment owner = AddTemplateFragment.this;
        /**
         * There is one value per adapter, shared by all rows. Each is cleared once its handler
         * has finished, so an edit in any row is always processed.
         */
        public String lastBobot, lastTarget, lastKet;

        public ParamAdapter(ArrayList<TemplateParam> data) {
            this.items = data;
        }

        @NonNull
        @Override
        public ParamAdapter.ParamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ErrorLogger.inflate(parent, R.layout.item_addparam, parent, false);
            return new ParamAdapter.ParamViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ParamAdapter.ParamViewHolder holder, int position) {
            TemplateParam param = items.get(position);

            holder.nameText.setText(param.paramName);
            // These setText calls fire the watchers added in the holder constructor, so stored
            // values go through the same formatting and write-back as typed ones.
            holder.targetInput.setText(param.target);
            holder.bobotInput.setText(param.weight);
            holder.ketInput.setText(param.note);
            holder.satuanText.setText(param.unit);

            // A direction of "0" shows a target hint and an up icon, and any other value shows a
            // tolerance hint and a down icon. direction must be non-null here.
            if (param.direction.equals("0")) {
                holder.targetLayout.setHint("Target" + " (" + param.unit + ")");
                holder.reverseIcon.setImageResource(R.drawable.uptwo);
            } else {
                holder.targetLayout.setHint("Toleransi" + " (" + param.unit + ")");
                holder.reverseIcon.setImageResource(R.drawable.downtwo);
            }

            // A new listener is set on every bind, so the position it holds matches the row now
            // shown.
            holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Watchers are attached once per holder and outlive rebinding. Each one writes to the row
         * at getAdapterPosition() at the moment of the edit, not to the row it was first bound to.
         */
        public final class ParamViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameText, satuanText;
            public final TextInputEditText targetInput, bobotInput;
            public final EditText ketInput;
            public final ImageView deleteIcon, reverseIcon;
            public final TextInputLayout targetLayout;

            public ParamViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txtNama);
                targetInput = itemView.findViewById(R.id.edTarget);
                bobotInput = itemView.findViewById(R.id.edBobot);
                ketInput = itemView.findViewById(R.id.edKet);
                satuanText = itemView.findViewById(R.id.txtSatuan);
                reverseIcon = itemView.findViewById(R.id.txtTerbalik);
                deleteIcon = itemView.findViewById(R.id.txtHapus);
                targetLayout = itemView.findViewById(R.id.lyTar);

                bobotInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The watcher removes itself before setText so its own reformatting does
                        // not call it again. Commas and dots are stripped before parsing, so
                        // typing "1.234" gives 1234, shown as "1,234" with the cursor at the end
                        // and stored as "1234". Only whole numbers reach the row.
                        if (!s.toString().equals(lastBobot)) {
                            bobotInput.removeTextChangedListener(this);

                            String original = s.toString();
                            String cleanString = original.replaceAll("[,.]", "");
                            if( !cleanString.isEmpty()) {
                                double parsed = Double.parseDouble(cleanString);
                                String formatted = String.format("%,.0f", parsed);

                                lastBobot = formatted;
                                bobotInput.setText(formatted);
                                bobotInput.setSelection(formatted.length());

                                // params and items hold the same list, so both writes set the same
                                // row's weight.
                                params.get(getAdapterPosition()).weight = cleanString;
                                items.get(getAdapterPosition()).weight = cleanString;
                            } else {
                                // Clearing the field stores "", which the totals and the save
                                // check treat as 0.
                                params.get(getAdapterPosition()).weight = "";
                                items.get(getAdapterPosition()).weight = "";
                            }

                            bobotInput.addTextChangedListener(this);
                            lastBobot = null;
                        }
                    }

                    // Runs after every weight change, including reformatting and rebinding, so the
                    // weight total stays current.
                    @Override public void afterTextChanged(Editable s) { updateTotals(AddTemplateFragment.this); }
                });

                targetInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Uses the same formatting as the weight field but does not refresh the
                        // total. A stored target of "" or "0" blocks saving.
                        if (!s.toString().equals(lastTarget)) {
                            targetInput.removeTextChangedListener(this);

                            String original = s.toString();
                            String cleanString = original.replaceAll("[,.]", "");
                            if( !cleanString.isEmpty()) {
                                double parsed = Double.parseDouble(cleanString);
                                String formatted = String.format("%,.0f", parsed);

                                lastTarget = formatted;
                                targetInput.setText(formatted);
                                targetInput.setSelection(formatted.length());

                                params.get(getAdapterPosition()).target = cleanString;
                                items.get(getAdapterPosition()).target = cleanString;
                            } else {
                                params.get(getAdapterPosition()).target = "";
                                items.get(getAdapterPosition()).target = "";
                            }

                            targetInput.addTextChangedListener(this);
                            lastTarget = null;
                        }
                    }

                    @Override public void afterTextChanged(Editable s) {}
                });

                ketInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!s.toString().equals(lastKet)) {
                            ketInput.removeTextChangedListener(this);

                            // Notes are stored as typed, without reformatting.
                            params.get(getAdapterPosition()).note = s.toString();
                            items.get(getAdapterPosition()).note = s.toString();

                            lastKet = s.toString();

                            ketInput.addTextChangedListener(this);
                            lastKet = null;
                        }
                    }

                    @Override public void afterTextChanged(Editable s) {}
                });
            }
        }

    }
}
