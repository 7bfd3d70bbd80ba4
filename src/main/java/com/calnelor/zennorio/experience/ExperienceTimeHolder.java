/*
 * Binds one ExperienceTimeBean to a list row. The row shows a label, the start time or a
 * "start~end" range, and the used time converted from seconds to whole minutes. The minutes are
 * rounded up and coloured by their sign.
 */
package com.calnelor.zennorio.experience;

import android.view.View;
import android.widget.TextView;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.ExperienceTimeBean;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExperienceTimeHolder extends BaseViewHolder {
    public TextView experienceText;
    public TextView startTimeText;
    public TextView useTimeText;
    /**
     * A BigDecimal divisor, so that divide can apply RoundingMode.UP instead of integer
     * truncation.
     */
    public BigDecimal secondsPerMinute = new BigDecimal("60");

    public ExperienceTimeHolder(View itemView) {
        super(itemView);
        experienceText = itemView.findViewById(R.id.id_experience_text);
        startTimeText = itemView.findViewById(R.id.id_experience_start);
        useTimeText = itemView.findViewById(R.id.id_experience_time);
    }

    @Override
    public void bindData(Object object) {
        ExperienceTimeBean bean = (ExperienceTimeBean) object;
        if (bean == null) {
            // A null item returns early and leaves the views showing whatever they were last
            // given.
            return;
        }
        experienceText.setText(bean.experienceText);
        // Equal start and end show a single time; otherwise the two are joined with "~".
        if (bean.startTime.equals(bean.endTime)) {
            startTimeText.setText(bean.startTime);
        } else {
            startTimeText.setText(bean.startTime + "~" + bean.endTime);
        }
        BigDecimal use = new BigDecimal(bean.useTime);
        // Rounds away from zero at scale 0. So 61 s gives 2, 60 s gives 1, and -61
        // s gives -2.
        String timeStr = use.divide(secondsPerMinute, RoundingMode.UP).toString();
        // Positive values get a "+" and c_50AFA8. Zero and negative values use c_F45757 with no
        // prefix, so 0 shows "0" and -61 shows "-2".
        if (bean.useTime > 0) {
            useTimeText.setTextColor(itemView.getContext().getResources().getColor(R.color.c_50AFA8));
            useTimeText.setText("+" + timeStr);
        } else {
            useTimeText.setTextColor(itemView.getContext().getResources().getColor(R.color.c_F45757));
            useTimeText.setText(timeStr);
        }
    }

}
