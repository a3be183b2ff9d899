/*
 * Lists Docadvice items for a ListView, recycling row views through ViewHolder. Each row shows the
 * advice icon and title, hides its content text, and tags two clickable views with the advice so
 * one shared listener, supplied by the caller, can tell which advice was tapped through getTag.
 * setAdvices replaces the list and redraws.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.Docadvice;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class DocAdviceAdapter extends BaseAdapter {

    private final Activity activity;
    private List<Docadvice> advices;
    private final View.OnClickListener clickListener;

    public DocAdviceAdapter(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * The reference is stored as given, so later changes to that list show after the next redraw.
     */
    public void setAdvices(List<Docadvice> advices) {
        this.advices = advices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set gives a count of zero through CollectionUtils.size.
        return CollectionUtils.size(advices);
    }

    @Override
    public Object getItem(int i) {
        return getAdvice(i);
    }

    public Docadvice getAdvice(int i) {
        return advices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just the positions.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // A fresh row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
        // the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.advice_item, null);
            vh = new ViewHolder();
            vh.iconView = (ImageView) convertView.findViewById(R.id.iconIv);
            vh.yizhuLayout = (LinearLayout) convertView.findViewById(R.id.yizhuLl);
            vh.titleView = (TextView) convertView.findViewById(R.id.titleTv);
            vh.contentView = (TextView) convertView.findViewById(R.id.contentTv);
            vh.viewView = (TextView) convertView.findViewById(R.id.viewTv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Docadvice advice = advices.get(i);
        // Loads the icon with rounded corners, falling back to the default avatar image.
        GlideUtils.getInstance().loadRoundCornerImage(activity, advice.getIcon(), vh.iconView, R.mipmap.default_avatar);
        TextTools.setText(vh.titleView, advice.getTitle());
        ViewUtils.viewGone(vh.contentView);

        // Tags are set again on every call because a recycled row would otherwise hand the
        // previous advice to the listener.
        vh.yizhuLayout.setTag(advice);
        vh.yizhuLayout.setOnClickListener(clickListener);
        vh.viewView.setTag(advice);
        vh.viewView.setOnClickListener(clickListener);
        return convertView;

    }

    class ViewHolder {
        private LinearLayout yizhuLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private TextView viewView;
    }

}
