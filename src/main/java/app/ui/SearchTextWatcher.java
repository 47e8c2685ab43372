package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter;
import app.text.TextUtil;

/**
 * beforeTextChanged is a no-op.
 * onTextChanged: filters the adapter when the query differs from
 * lastFilter, then caches the new query string.
 * afterTextChanged: shows the clear button only while there is text.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final ReportFragment host;
    public final EditText  searchInput;
    public final UserAdapter userAdapter;
    public final ImageView clearBtn;

    public SearchTextWatcher(ReportFragment host, EditText searchInput, UserAdapter userAdapter, ImageView clearBtn) {
        this.host        = host;
        this.searchInput = searchInput;
        this.userAdapter = userAdapter;
        this.clearBtn    = clearBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is detached while filtering so a text change made in the meantime cannot
        // re-enter this method.
        searchInput.removeTextChangedListener(this);
        if (!s.toString().equals(host.lastFilter)) {
            userAdapter.filter.filter(searchInput.getText().toString());
            // The query is stored on the host fragment, so another watcher instance still sees the
            // last query.
            host.lastFilter = s.toString();
        }
        searchInput.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearBtn.setVisibility(TextUtil.textEquals(searchInput, "") || searchInput.getText().toString() == "" ? View.GONE : View.VISIBLE);
    }
}
