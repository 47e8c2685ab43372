/*
 * Opens an employee picker dialog on the manual attendance screen. A click shows a toast when the
 * employee list is empty and does nothing while the activity's isBusy flag is set. Otherwise it
 * sets the flag, builds an AlertDialog from the dialog_list layout, and stores the builder, view
 * and dialog on the activity. The list is shown through UserAdapter2 with AbsenPickListener for
 * picks, and SearchTextWatcher4 and ClearSearchClickListener2 on the filter box. A cancel listener
 * goes on the dialog and a click listener on its btnBatal view.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.UserAdapter2;

import com.evrolor.octa.myborneo.ActAbsenManual;
import com.evrolor.octa.myborneo.R;

public final class EmployeePickerClickListener implements View.OnClickListener {
    public final ActAbsenManual activity;

    public EmployeePickerClickListener(ActAbsenManual activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActAbsenManual activity = this.activity;
        if (activity.items.size() > 0) {
            if (!activity.isBusy) {
                // Set before building so that a second tap cannot open another dialog; this class
                // never clears it, so resetting it is up to the listeners attached below.
                activity.isBusy = true;
                activity.builder = new androidx.appcompat.app.AlertDialog.Builder(activity.dialogContext);
                View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_list, null);
                activity.dialogView = inflate;
                activity.builder.setView(inflate);
                activity.alert = activity.builder.create();
                activity.alert.setCancelable(true);
                // Feature id 1 is Window.FEATURE_NO_TITLE, which removes the dialog's title bar;
                // it must be requested before show().
                activity.alert.requestWindowFeature(1);
                activity.alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // A color of 0 in SRC mode replaces the decor background with fully transparent
                // pixels, so only the layout's own background shows.
                activity.alert.getWindow().getDecorView().getBackground().setColorFilter(0, PorterDuff.Mode.SRC);
                EditText editText = (EditText) activity.dialogView.findViewById(R.id.txtFilter);
                TextView textView = (TextView) activity.dialogView.findViewById(R.id.btnBatal);
                ((TextView) activity.dialogView.findViewById(R.id.titledialog)).setText("Pilih Karyawan");
                ImageView imageView = (ImageView) activity.dialogView.findViewById(R.id.clrtrx);
                RecyclerView recyclerView = (RecyclerView) activity.dialogView.findViewById(R.id.recycuser);
                // Repeats the outer size check; with an empty list neither the adapter nor the
                // filter listeners would be attached.
                if (activity.items.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity.dialogContext));
                    UserAdapter2 userAdapter2 = new UserAdapter2(activity.dialogContext, activity.items);
                    userAdapter2.listener = new AbsenPickListener(activity);
                    recyclerView.setAdapter(userAdapter2);
                    // The watcher and the clear icon share this adapter, so both typing and
                    // clearing filter the list being shown.
                    editText.addTextChangedListener(new SearchTextWatcher4(activity, editText, userAdapter2, imageView));
                    imageView.setOnClickListener(new ClearSearchClickListener2(activity, editText, userAdapter2, imageView));
                }
                activity.alert.setOnCancelListener(new AbsenCancelListener(activity));
                textView.setOnClickListener(new ManualAbsenClickListener(activity));
                activity.alert.show();
                return;
            }
            return;
        }
        Toast.makeText(activity.dialogContext, "List Karyawan Tidak Ditemukan!", Toast.LENGTH_SHORT).show();
    }
}
