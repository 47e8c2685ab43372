/*
 * Lets the user pick parameters and hands the selection back to the calling activity. onCreateView
 * binds the views and wires four controls. Back returns RESULT_CANCELED. The order button returns
 * RESULT_OK, with the adapter's selected list under "DATA" when it is non-empty. A search box
 * filters the adapter, and a clear button empties the search. It then sends a GETCRPARAM request
 * for the current user, whose reply goes to ItemListResponseHandler. Nothing in onCreateView
 * assigns adapter, so every listener checks it for null.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.JsonHelper;
import app.ui2.ParAdapter2;
import app.model.ParamRef;
import app.text.TextUtil;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class ParamListFragment extends androidx.fragment.app.Fragment {
    public Context context;
    public FragmentActivity activity;
    public ImageView backButton, clearButton;
    public TextView itemCountText;
    public EditText searchEdit;
    public RecyclerView recycler;
    public ParAdapter2 adapter;
    /**
     * Holds the last text passed to the filter, so the same text is not filtered twice. It starts
     * empty to match the empty search box.
     */
    public String lastQuery = "";
    public FloatingActionButton orderButton;
    /**
     * Reset to a new empty list just before the parameter request is sent.
     */
    public ArrayList items;
    public Animation scaleUpAnim, scaleDownAnim;

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listparam, container, false);
        this.context = getContext();
        this.activity = getActivity();
        this.backButton = view.findViewById(R.id.backProd);
        this.clearButton = view.findViewById(R.id.clrtrx);
        this.itemCountText = view.findViewById(R.id.txtItem);
        this.searchEdit = view.findViewById(R.id.edCari);
        this.recycler = view.findViewById(R.id.recycProd);
        TextView btnOrder = view.findViewById(R.id.lbProd);
        this.orderButton = view.findViewById(R.id.fabOrder);
        this.scaleUpAnim = AnimationUtils.loadAnimation(this.context, R.anim.scale_up);
        this.scaleDownAnim = AnimationUtils.loadAnimation(this.context, R.anim.scale_down);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                // Back reports RESULT_CANCELED so the caller can tell it apart from the order
                // button, which returns RESULT_OK in both of its branches.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });

        this.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ArrayList<ParamRef> arrayList = adapter != null ? adapter.selected : null;
                // With no adapter or an empty selection, the result is RESULT_OK with no data
                // intent, so the caller must allow for a missing "DATA" extra.
                if (arrayList != null && arrayList.size() > 0) {
                    Intent intent = new Intent();
                    // An ArrayList goes through the Serializable overload of putExtra, so its
                    // ParamRef elements must be serializable when the intent is marshalled.
                    intent.putExtra("DATA", adapter.selected);
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
        });

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                // Filter.filter works asynchronously, so the count read here can still reflect the
                // results from before the latest filter call.
                int itemCount = adapter != null ? adapter.getItemCount() : 0;
                itemCountText.setText(itemCount + " Items Ditemukan");
                // The clear button is hidden while the search box is empty and shown as soon as it
                // holds any text.
                if (TextUtil.textEquals(searchEdit, "") || searchEdit.getText().toString() == "") {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself around the filter call, so a text change made
                // meanwhile does not re-enter it; it reattaches afterwards.
                searchEdit.removeTextChangedListener(this);
                // For example, typing "ab" after "a": "ab" differs from lastQuery "a", so the
                // filter runs and lastQuery becomes "ab".
                if (adapter != null && !s.toString().equals(lastQuery)) {
                    adapter.filter.filter(searchEdit.getText().toString());
                    lastQuery = s.toString();
                }
                searchEdit.addTextChangedListener(this);
            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // setText("") also fires the watcher, which filters on "" when lastQuery was not
                // already empty. The adapter is then filtered again here before lastQuery is
                // reset.
                searchEdit.setText("");
                if (adapter != null) {
                    adapter.filter.filter(searchEdit.getText().toString());
                }
                lastQuery = "";
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GETCRPARAM");
        // USERNAME comes from Server.GETUSNA(), and AKSI names the server action.
        params.put("USERNAME", Server.GETUSNA());
        items = new ArrayList();
        // The request runs asynchronously, so the view is returned before any reply arrives.
        new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params, new ItemListResponseHandler(this)).execute(new Void[0]);

        return view;
    }
}
