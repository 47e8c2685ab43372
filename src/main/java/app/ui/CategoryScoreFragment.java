/*
 * Shows the score and progress of one checklist category and asks the server for that category's
 * entries. The category comes as a serialized CheckCategory in the arguments bundle, and the back
 * button finishes the host activity. A non-cancellable loading dialog goes both to
 * Outlines.showForRequest, which returns the parameter map, and to CategoryScoreResponseHandler
 * together with this fragment. Without arguments, the fragment shows a toast, cancels and finishes
 * the activity, and sends no request.
 */
package app.ui;

import app.util.Outlines;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.ui2.ParAdapter;

import app.util.MapUtil;
import app.model.CheckCategory;
import app.model.OtpRequestData;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryScoreFragment extends androidx.fragment.app.Fragment {
    public Context context;
    public androidx.fragment.app.FragmentActivity activity;
    public ArrayList<OtpRequestData> parItems;
    public ParAdapter parAdapter;
    public CheckCategory category;
    public TextView scoreText;
    public TextView categoryText;
    public TextView categoryIdText;
    public ImageView backButton;
    public RecyclerView parRecycler;
    /**
     * Starts at 3 and is replaced by the VIEWCODE argument. Bundle.getInt returns 0 when that key
     * is absent.
     */
    public int viewCode = 3;

    /**
     * The bundle given here must carry VIEWCODE and a serialized CheckCategory under MODEL,
     * because onCreateView reads both.
     */
    public static CategoryScoreFragment newInstance(Bundle arguments) {
        CategoryScoreFragment fragment = new CategoryScoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_crclpar, viewGroup, false);
        this.context = getContext();
        this.activity = getActivity();
        Context context = this.context;
        context.getSharedPreferences("MY_SETTINGS", 0);
        PreferenceManager.getDefaultSharedPreferences(context);
        this.backButton = (ImageView) inflate.findViewById(R.id.btnBack);
        this.scoreText = (TextView) inflate.findViewById(R.id.txtSkor);
        this.categoryText = (TextView) inflate.findViewById(R.id.txtKtg);
        this.categoryIdText = (TextView) inflate.findViewById(R.id.txtIdKtg);
        this.parRecycler = (RecyclerView) inflate.findViewById(R.id.recycPar);
        if (this.getArguments() != null) {
            this.viewCode = this.getArguments().getInt("VIEWCODE");
            // MODEL must be present, since category is dereferenced below without a null check.
            this.category = (CheckCategory) this.getArguments().getSerializable("MODEL");
        } else {
            CommonUtils.showCustomShortToast(this.context, "Nullable Arguments!");
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
            // Returning the inflated view here skips all field binding and the request while the
            // activity finishes.
            return inflate;
        }
        String nota = this.category.score;
        if (nota != null) {
            // The score is shown with digit grouping and one decimal, so "1234.56" becomes
            // "1,234.6" in an English locale. A non-numeric score throws NumberFormatException.
            this.scoreText.setText(String.format("%,.1f", Double.parseDouble(nota)));
        }
        this.categoryText.setText(this.category.categoryName);
        // The label is the category id followed by finished+checked, checked and total. With
        // numeric fields finished 2, checked 3 and total 10 and id K1, it reads "K1 - (5/3/10)".
        this.categoryIdText.setText(this.category.categoryId + " - (" + (this.category.finished + this.category.checked) + "/" + this.category.checked + "/" + this.category.total + ")");
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                CategoryScoreFragment.this.activity.finish();
            }
        });
        String clId = this.category.checklistId;
        String categoryId = this.category.categoryId;
        LoadingDialog loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setCancelable(false);
        loadingDialog.message = "Please Wait...";
        HashMap params = Outlines.showForRequest(loadingDialog);
        // MapUtil.putParams is given the USERNAME and AKSI keys with GETCLIDKTG. IDCL and IDKTG
        // then select the checklist and the category.
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETCLIDKTG");
        params.put("IDCL", clId);
        params.put("IDKTG", categoryId);
        String url = Server.urlChecklist;
        // Requests Server.urlChecklist in the background. The handler gets both this fragment and
        // the dialog, so the reply can reach the views and the dialog.
        new JsonHelper.CancellableRequestTask(url, params, new CategoryScoreResponseHandler(this, loadingDialog)).execute(new Void[0]);
        return inflate;
    }
}
