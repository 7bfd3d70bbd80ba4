package app.main;

import android.view.View;

import com.calnelor.zennorio.http.bean.PCBean;
import com.calnelor.zennorio.main.GameSelectAdapter;

/**
 * Row click of the PC list: hands the row's PC and position to the adapter's item listener.
 */
public class GameItemClickListener implements View.OnClickListener {
    public final GameSelectAdapter adapter;
    public final PCBean bean;
    public final int position;

    public GameItemClickListener(GameSelectAdapter adapter, PCBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(v, bean, position);
        }
    }
}
