/*
 * Click handler that makes one charger gear row the selected one. It repaints the previously
 * selected holder in the normal style and paints the clicked holder in the highlighted style. It
 * then records that holder and its position on the adapter as the new selection.
 */
package app.charger;

import android.view.View;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.charger.ChargerAdapter;

public class GearSelectListener implements View.OnClickListener {
    public final ChargerAdapter adapter;
    public final ChargerAdapter.ChargerHolder holder;
    public final int position;

    public GearSelectListener(ChargerAdapter adapter, ChargerAdapter.ChargerHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing to reset on the first click, when no row is selected yet.
        if (adapter.selectedHolder != null) {
            adapter.selectedHolder.moneyView.setTextColor(adapter.context.getResources().getColor(R.color.c_50AFA8));
            adapter.selectedHolder.timeView.setTextColor(adapter.context.getResources().getColor(R.color.c_50AFA8));
            adapter.selectedHolder.giveView.setTextColor(adapter.context.getResources().getColor(R.color.c_50AFA8));
            adapter.selectedHolder.itemView.setBackgroundResource(R.drawable.charger_gear_background);
        }

        // Runs after the reset, so clicking the row that is already selected resets it and then
        // highlights it again, which leaves it selected.
        holder.moneyView.setTextColor(adapter.context.getResources().getColor(R.color.c_ffffff));
        holder.timeView.setTextColor(adapter.context.getResources().getColor(R.color.c_ffffff));
        holder.giveView.setTextColor(adapter.context.getResources().getColor(R.color.c_ffffff));
        holder.itemView.setBackgroundResource(R.drawable.login_button_background);

        adapter.selectedHolder = holder;
        adapter.selectedPosition = position;
    }
}
