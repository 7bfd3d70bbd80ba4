/*
 * Click handler for a news row that opens the info detail screen on the bound item's newsUrl,
 * using the context of the holder's item view; each listener is fixed to one holder and one bean.
 */
package app.info;

import android.view.View;

import com.calnelor.zennorio.http.bean.InfoBean;
import com.calnelor.zennorio.main.info.InfoDetailActivity;
import com.calnelor.zennorio.main.info.InfoListViewHolder;

public class InfoItemClickListener implements View.OnClickListener {
    public final InfoListViewHolder viewHolder;
    public final InfoBean infoBean;

    public InfoItemClickListener(InfoListViewHolder viewHolder, InfoBean infoBean) {
        this.viewHolder = viewHolder;
        this.infoBean = infoBean;
    }

    @Override
    public void onClick(View view) {
        InfoDetailActivity.start(viewHolder.itemView.getContext(), infoBean.newsUrl );
    }

}
