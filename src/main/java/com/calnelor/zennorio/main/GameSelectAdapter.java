/*
 * Shows a list of PCBean entries as rows with a name, a queue line and a colour-coded ping badge.
 * onCreateViewHolder inflates a row and PcViewHolder caches its three text views, and
 * onBindViewHolder fills them from the bean at that position. The login state is read once when
 * the adapter is built and decides which queue text every row shows. Each row's click goes to a
 * GameItemClickListener that gets this adapter, the bean and the position.
 */
package com.calnelor.zennorio.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ObjectCopier;
import app.main.GameItemClickListener;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.PCBean;

import java.util.List;

public class GameSelectAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null before the RecyclerView asks for a count, since getItemCount calls size()
     * on it directly.
     */
    public List<PCBean> pcList = null;
    public Context context = null;
    public boolean loggedIn = false;

    public OnItemClickListener itemClickListener = null;

    public GameSelectAdapter(Context context, List<PCBean> list) {
        this.pcList = list;
        this.context = context;
        // Snapshot of the login state; rows bound later compare against this field rather than
        // asking GameUtils again.
        this.loggedIn = GameUtils.isLoggedIn(context);
    }

    @Override
    public int getItemCount() {
        return pcList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PcViewHolder pcViewHolder = (PcViewHolder) holder;
        final PCBean bean = pcList.get(position);
        pcViewHolder.nameText.setText(bean.getName());

        // Logged-in users see the bean's queue length formatted into the string, while others see
        // a fixed text with no number.
        if (loggedIn) {
            pcViewHolder.queueText.setText(context.getString(R.string.pc_line_number_with_login, bean.getQueueLen()));
        } else {
            pcViewHolder.queueText.setText(context.getString(R.string.pc_line_number_without_login));
        }

        // Ping值
        if (bean.getMinPingTime() != null) {
            pcViewHolder.pingTimeText.setVisibility(View.VISIBLE);
            pcViewHolder.pingTimeText.setText(context.getString(R.string.ms, bean.getMinPingTime().toString()));
            // Two thresholds from ObjectCopier split pings into three bands: below level 1 is
            // green, from level 1 up to just below level 2 is yellow, and level 2 or above is red.
            if (bean.getMinPingTime().compareTo(ObjectCopier.INSTANCE.getPingByLevel(1)) < 0) {
                pcViewHolder.pingTimeText.setBackgroundResource(R.drawable.shape_select_pc_green_2);
            } else {
                if (bean.getMinPingTime().compareTo(ObjectCopier.INSTANCE.getPingByLevel(2)) < 0) {
                    pcViewHolder.pingTimeText.setBackgroundResource(R.drawable.shape_select_pc_yellow_2);
                } else {
                    pcViewHolder.pingTimeText.setBackgroundResource(R.drawable.shape_select_pc_red_2);
                }
            }
        } else {
            // Hiding the badge matters because holders are recycled, so a row without a ping would
            // otherwise keep the badge of the bean bound to it before.
            pcViewHolder.pingTimeText.setVisibility(View.GONE);
        }

        // The position is captured at bind time, so the listener holds the index this row had when
        // it was last bound.
        pcViewHolder.itemView.setOnClickListener(new GameItemClickListener(this, bean, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the row XML apply.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_select, parent, false);
        return new PcViewHolder(rootView);
    }

    public static class PcViewHolder extends RecyclerView.ViewHolder {
        public TextView pingTimeText, nameText, queueText;

        public PcViewHolder(@NonNull View itemView) {
            super(itemView);
            this.pingTimeText = itemView.findViewById(R.id.id_ping_time);
            this.queueText = itemView.findViewById(R.id.id_pc_queue);
            this.nameText = itemView.findViewById(R.id.id_pc_name);
        }
    }

    /**
     * Callback shape for the public itemClickListener field, which stays null until something
     * assigns it.
     */
    public interface OnItemClickListener {
        /**
         * item点击事件回调
         *
         * @param view view
         * @param bean item对应的PC
         * @param position item的位置
         */
        void onItemClick(View view, PCBean bean, int position);
    }

}
