/*
 * Paged list controller for charger records. Each page is fetched from getBillList with the page
 * number and size that the base controller supplies, and every row is bound by a
 * ChargerRecordHolder in a vertical linear list.
 */
package app.charger;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.ui.refresh.RefreshListController;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.charger.ChargerRecordHolder;
import com.calnelor.zennorio.http.model.BaseListModel;
import com.calnelor.zennorio.http.model.ChargerRecordListModel;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import retrofit2.Call;

public class ChargerRecordListAdapter extends RefreshListController<ChargerRecordListModel.ChargerRecordBean, ChargerRecordListModel, BaseViewHolder<ChargerRecordListModel.ChargerRecordBean>> {

    public ChargerRecordListAdapter(BaseFragment fragment) {
        super(fragment, false, true);
    }

    public void bindData(BaseListModel data) {
        ChargerRecordListModel model = (ChargerRecordListModel) data;
    }

    @Override
    public int getItemType(ChargerRecordListModel.ChargerRecordBean data) {
        // There is a single view type, so onCreateViewHolder always gets 0 and builds the same
        // holder.
        return 0;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public BaseViewHolder<ChargerRecordListModel.ChargerRecordBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's params apply.
        return new ChargerRecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charger_record, parent, false));
    }

    @Override
    public void loadCache() {

    }

    @Override
    public Call<ChargerRecordListModel> requestPage(boolean cache, int page, int size) {
        // The cache flag plays no part in this request; only page and size are sent.
        return ApiClient.InstanceHolder.INSTANCE.getAppApi().getBillList(page, size);
    }

}
