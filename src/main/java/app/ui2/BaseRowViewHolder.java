package app.ui2;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for every `LeaveAdapter2` row. A subclass that overrides `bind` must call `reset()` or
 * `super.bind` itself.
 */
public abstract class BaseRowViewHolder extends RecyclerView.ViewHolder {
    public BaseRowViewHolder(View itemView) {
        super(itemView);
    }

    //use to reset view
    public abstract void reset();

    //Use to bind/data to view
    public void bind(int position) {
        //reset the view here first
        reset();
    }
}
