/*
 * Loads users into UserListFragment from a JSON reply and sets up its list screen. After the
 * loading dialog closes, each element with success 1 is parsed by CommonUtils.parseEmployee and
 * appended to users. A non-empty list gets a vertical layout, a new UserAdapter2, an item action
 * menu, a count label, a filter watcher and a clear button. An empty list shows the empty icon
 * instead. The watcher and the clear button share the fragment's searchText.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.ApprovalItem;
import app.text.TextUtil;
import app.ui2.UserAdapter2;

public final class UserListLoader implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LoadingDialog dialog;

    public final UserListFragment fragment;


    public UserListLoader(UserListFragment userListFragment, LoadingDialog loadingDialog) {
        this.fragment = userListFragment;
        this.dialog = loadingDialog;
    }

    @Override
    public final void onResult(String str) {
        UserListFragment listFragment = fragment;
        dialog.dismiss();
        if (str == null) {
            CommonUtils.showCustomShortToast(listFragment.context, "Tidak Ada Koneksi Internet.");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(str);
            // Elements whose success is not 1 are skipped without a toast. A JSONException on any
            // element ends the loop and skips all the UI setup below.
            for (int i = 0; jsonArray.length() > i; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getInt("success") == 1) {
                    ApprovalItem pegawaiItem = CommonUtils.parseEmployee(jsonObject);
                    // Users are appended to the fragment's existing list, which is not cleared
                    // here.
                    listFragment.users.add(pegawaiItem);
                }
            }
            if (listFragment.users.size() > 0) {
                listFragment.emptyIcon.setVisibility(View.GONE);
                listFragment.userList.setVisibility(View.VISIBLE);
                // Orientation 1 is vertical, and false keeps the normal item order.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(listFragment.context, 1, false);
                listFragment.userList.setLayoutManager(linearLayoutManager);
                UserAdapter2 userAdapter2 = new UserAdapter2(listFragment.context, listFragment.users);
                // The adapter is stored on the fragment because the watcher and the clear button
                // below filter through listFragment.adapter.
                listFragment.adapter = userAdapter2;
                userAdapter2.listener = new UserAdapter2.OnUserItemClickListener() {
                    @Override
                    public final void onItemClick(int i) {
                        // The session level is parsed as an integer. For example, "3" gets the
                        // six-action menu and "6" gets the two-action menu. A non-numeric level
                        // throws NumberFormatException on click.
                        if (Integer.parseInt(fragment.session.getIdLevel()) <= 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
                            builder.setTitle("Pilih Tidakan");
                            // The handler gets the position of the chosen label, so the label
                            // order must match what ProfileMenuClickListener expects for each
                            // position. The clicked row i is passed along with it.
                            builder.setItems(new String[]{"View Detail", "Detail KPI", "Unlock Device", "Reset Password", "Non Aktifkan", "Edit Profile"}, new ProfileMenuClickListener(fragment, i));
                            builder.create().show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
                            builder.setTitle("Pilih Tidakan");
                            // KpiItemDialogListener handles only the two actions listed here,
                            // again by position.
                            builder.setItems(new String[]{"View Detail", "Detail KPI"}, new KpiItemDialogListener(fragment, i));
                            builder.create().show();
                        }
                    }
                };
                userAdapter2.filterListener = new UserAdapter2.OnFilterResultListener() {
                };
                listFragment.userList.setAdapter(userAdapter2);
                // The count is taken once at setup time, so 12 users shows "12 User Found". This
                // code does not update it when the list is filtered.
                listFragment.totalText.setText(listFragment.adapter.getItemCount() + " User Found");
                listFragment.filterInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void afterTextChanged(Editable editable) {
                        listFragment.clearButton.setVisibility(TextUtil.textEquals(listFragment.filterInput, "") ? View.GONE : listFragment.filterInput.getText().toString() != "" ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        // The watcher detaches itself while filtering and reattaches afterwards,
                        // so changes made during filtering do not re-enter it.
                        listFragment.filterInput.removeTextChangedListener(this);
                        // Text equal to searchText causes no new filter pass, and any other text
                        // is filtered and then stored.
                        if (!charSequence.toString().equals(listFragment.searchText)) {
                            listFragment.adapter.filter.filter(listFragment.filterInput.getText().toString());
                            listFragment.searchText = charSequence.toString();
                        }
                        listFragment.filterInput.addTextChangedListener(this);
                    }
                });
                listFragment.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // setText("") fires the watcher, which filters with "" when searchText
                        // differed. The explicit filter and the reset then leave the adapter
                        // unfiltered, searchText empty and the button hidden either way.
                        listFragment.filterInput.setText("");
                        listFragment.adapter.filter.filter(listFragment.filterInput.getText().toString());
                        listFragment.searchText = "";
                        listFragment.clearButton.setVisibility(View.GONE);
                    }
                });
            } else {
                listFragment.emptyIcon.setVisibility(View.VISIBLE);
                listFragment.userList.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A parse error is only printed. There is no toast, and any UI setup already done
            // stays in place.
            e.printStackTrace();
        }
    }
}
