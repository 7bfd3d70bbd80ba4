/*
 * Binds the charge gear list to grid cells. Each cell shows the price, the time and an optional
 * bonus. The cell at selectedPosition gets white text and a filled background, and every other
 * cell gets teal text and the plain gear background. ChargerActivity sets gears directly, then
 * reads gears and selectedPosition on confirm. A GearSelectListener attached to every cell gets
 * the adapter, the holder and the position.
 */
package com.calnelor.zennorio.charger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.charger.GearSelectListener;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.ChargerPageModel;

import java.text.DecimalFormat;
import java.util.List;

public class ChargerAdapter extends RecyclerView.Adapter {
    public List<ChargerPageModel.ChargerGearBean> gears;
    /**
     * Starts at 0, so the first gear is highlighted as soon as the list arrives.
     */
    public int selectedPosition = 0;
    /**
     * Updated each time the selected position is bound.
     */
    public ChargerHolder selectedHolder;
    public Context context;

    public ChargerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charger_info, parent, false);
        return new ChargerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChargerHolder chargerHolder = (ChargerHolder) holder;
        // gears is non-null here because getItemCount reports 0 while it is null.
        ChargerPageModel.ChargerGearBean gearBean = gears.get(position);
        if (gearBean != null) {
            // The amount is divided by 100 and shown with grouping and at most two decimals, e.g.
            // 1990 gives "19.9" and 123456700 gives "1,234,567".
            float chargerMoney = gearBean.chargerMoney / 100.0f;
            DecimalFormat df = new DecimalFormat("###,###.##");
            String price = df.format(chargerMoney);
            chargerHolder.moneyView.setText("" + price);
            // Integer division by 60, e.g. 90 shows "1".
            chargerHolder.timeView.setText(gearBean.chargerTime / 60 + "");
            // A bonus of zero or less hides the bonus view entirely.
            if (gearBean.chargerGive <= 0) {
                chargerHolder.giveView.setVisibility(View.GONE);
            } else {
                chargerHolder.giveView.setVisibility(View.VISIBLE);
                chargerHolder.giveView.setText(gearBean.chargerGive / 60 + "");
            }

            // Both branches set colors and background because holders are recycled; otherwise an
            // old highlight would carry over to another gear.
            if (position == selectedPosition) {
                chargerHolder.moneyView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                chargerHolder.timeView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                chargerHolder.giveView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                chargerHolder.itemView.setBackgroundResource(R.drawable.login_button_background);
                selectedHolder = chargerHolder;
            } else {
                chargerHolder.moneyView.setTextColor(context.getResources().getColor(R.color.c_50AFA8));
                chargerHolder.timeView.setTextColor(context.getResources().getColor(R.color.c_50AFA8));
                chargerHolder.giveView.setTextColor(context.getResources().getColor(R.color.c_50AFA8));
                chargerHolder.itemView.setBackgroundResource(R.drawable.charger_gear_background);
            }
            // Rebuilt on every bind so the listener carries the holder's current position.
            chargerHolder.itemView.setOnClickListener(new GearSelectListener(this, chargerHolder, position));
        }
    }

    @Override
    public int getItemCount() {
        return gears == null ? 0 : gears.size();
    }

    public static class ChargerHolder extends RecyclerView.ViewHolder {
        public TextView moneyView;
        public TextView timeView;
        public TextView giveView;

        public ChargerHolder(@NonNull View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(R.id.id_charger_money);
            timeView = itemView.findViewById(R.id.id_charger_time);
            giveView = itemView.findViewById(R.id.id_charger_give);
        }
    }
}
