/*
 * Shows each notification as one row inflated from item_notification, whose root view is used
 * directly as the row's TextView and receives that item's message on bind. The list comes from
 * NotificationsMain once, in the constructor, and its size is the row count.
 */
package ws.raldavik.barodabit.activites;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import models.NotificationsList;
import models.NotificationsMain;

import ws.raldavik.barodabit.R;

/**
 * One line a notification, its message.
 */
public class RecycleAdapter_notications extends RecyclerView.Adapter<RecycleAdapter_notications.ViewHolder> {
    private final Context context;
    private final ArrayList<NotificationsList> notificationsArrayList;

    public RecycleAdapter_notications(Context context, NotificationsMain notificationsMain) {
        this.context = context;
        // The list must not be null, because getItemCount calls size on it.
        this.notificationsArrayList = notificationsMain.getNotificationsArrayList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_message.setText(notificationsArrayList.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return notificationsArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_message;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_notification has to be a TextView; any other root makes this cast
            // throw when a row is created.
            txt_message = (TextView) itemView;
        }
    }
}
