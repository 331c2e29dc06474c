/*
 * Binds a list of UserBean.ListBean entries to a RecyclerView, one row per account, reading the
 * name and the check flag from each bean. The list is held by reference, so the caller changes it
 * and then notifies the adapter. Taps are forwarded, with the row's current position, to a
 * listener set after construction.
 */
package com.galvanor.launcher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanor.launcher.R;
import com.galvanor.launcher.inter.OnRecyclerViewItemClickListener;
import com.galvanor.launcher.responsebean.UserBean;

import java.util.List;

/**
 * The accounts of the switch-user window: each row shows an account's name, with a check mark on
 * the one in use; a tap is handed to the listener.
 */
public class SwitchUserAdapter extends RecyclerView.Adapter<SwitchUserAdapter.Holder> {
    private final Context context;
    private final List<UserBean.ListBean> users;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnRecyclerViewItemClickListener listener;

    public SwitchUserAdapter(Context context, List<UserBean.ListBean> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        Holder(View row) {
            super(row);
            name = (TextView) row.findViewById(R.id.tv_switch_name);
            check = (ImageView) row.findViewById(R.id.iv_switch_check);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_switch_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        UserBean.ListBean user = users.get(position);
        holder.name.setText(user.getName());
        // INVISIBLE rather than GONE keeps the check mark's space in the row whether or not the
        // row is checked.
        holder.check.setVisibility(user.isCheck() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured when binding, so it
                    // stays right after rows move. It can be RecyclerView.NO_POSITION while a row
                    // is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the held list each time, so it reflects changes the caller made to that list.
        return users.size();
    }
}
