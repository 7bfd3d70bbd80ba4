/*
 * Paged list controller for experience time entries. Pages come from getStatTimeList using the
 * page and size given by the base controller, and they are shown in a vertical LinearLayoutManager
 * with one ExperienceTimeHolder per row.
 */
package app.experience;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.ui.refresh.RefreshListController;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.experience.ExperienceTimeHolder;
import com.calnelor.zennorio.http.bean.ExperienceTimeBean;
import com.calnelor.zennorio.http.model.BaseListModel;
import com.calnelor.zennorio.http.model.ExperienceTimeListModel;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import retrofit2.Call;

public class ExperienceTimeListAdapter extends RefreshListController<ExperienceTimeBean, ExperienceTimeListModel, BaseViewHolder<ExperienceTimeBean>> {

    public ExperienceTimeListAdapter(BaseFragment fragment) {
        super(fragment, false, true);
    }

    public void bindData(BaseListModel data) {
        ExperienceTimeListModel model = (ExperienceTimeListModel) data;
    }

    @Override
    public int getItemType(ExperienceTimeBean data) {
        // Every item maps to view type 0, so all rows share one holder type.
        return 0;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public BaseViewHolder<ExperienceTimeBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since the RecyclerView adds the row to the parent itself.
        return new ExperienceTimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_time, parent, false));
    }

    @Override
    public void loadCache() {

    }

    @Override
    public Call<ExperienceTimeListModel> requestPage(boolean cache, int page, int size) {
        // Only page and size reach the server; the cache argument is not part of the call.
        return ApiClient.InstanceHolder.INSTANCE.getAppApi().getStatTimeList(page, size);
    }

}
