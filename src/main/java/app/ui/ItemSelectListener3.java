/*
 * Handles a pick in the user list shown by DialogHostFragment; the mode set at construction
 * decides the effect. In "EVAL" mode the picked user becomes the evaluator, and the KPI list is
 * replaced by a new empty list and adapter. In any other mode the user is appended as a KpiItem
 * unless a row with the same id is already there. Either way the dialog is dismissed afterwards.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.CommonUtils;
import app.ui2.UserAdapter2;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemSelectListener3 implements UserAdapter2.OnUserItemClickListener {

    public final DialogHostFragment owner;
    public final String mode;

    public ItemSelectListener3(DialogHostFragment buatKpiFragment, String str) {
        this.owner = buatKpiFragment;
        this.mode = str;
    }

    @Override
    public final void onItemClick(int position) {
        DialogHostFragment buatKpiFragment = this.owner;
        String kode = buatKpiFragment.userList.get(position).id;
        String kodeUser = buatKpiFragment.userList.get(position).name;

        // Any mode other than "EVAL" is treated as adding a KPI row.
        if (this.mode.equals("EVAL")) {
            buatKpiFragment.evaluatorId = kode;
            buatKpiFragment.evaluatorText.setText(kodeUser);
            // Picking an evaluator discards the rows added so far; each row keeps the evaluatorId
            // that was current when it was added.
            buatKpiFragment.kpiItems = new ArrayList<>();
            buatKpiFragment.kpiAdapter = buatKpiFragment.new KpiAdapter(buatKpiFragment.kpiItems);
            // An orientation of 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
            buatKpiFragment.templateRecycler.setLayoutManager(new LinearLayoutManager(buatKpiFragment.context, 1, false));
            buatKpiFragment.templateRecycler.setAdapter(buatKpiFragment.kpiAdapter);
        } else {

            boolean exists = false;
            // Duplicates are matched by id only, over the whole list: picking the same user twice
            // shows the "Sudah Ada!" toast instead of adding a second row.
            Iterator<DialogHostFragment.KpiItem> iterator = buatKpiFragment.kpiItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().id.equals(kode)) {
                    exists = true;
                }
            }
            if (!exists) {

                DialogHostFragment.KpiItem kpiItem = new DialogHostFragment.KpiItem();
                kpiItem.id = kode;
                kpiItem.nama = kodeUser;
                kpiItem.periode = buatKpiFragment.namaUser;
                kpiItem.idPeriode = buatKpiFragment.periodeId;
                kpiItem.evaluatorId = buatKpiFragment.evaluatorId;
                kpiItem.param = buatKpiFragment.templateParam;
                buatKpiFragment.session.getNik();
                buatKpiFragment.ketEdit.getText().toString();
                // The row is appended at the end, and notifyDataSetChanged redraws the whole list.
                buatKpiFragment.kpiItems.add(kpiItem);
                buatKpiFragment.kpiAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showCustomLongToast(buatKpiFragment.context, kodeUser + " Sudah Ada!");
            }
        }
        buatKpiFragment.dialog.dismiss();
    }
}
