/*
 * Backs a list view of DentistListItem rows: setDentists replaces the data and notifies the view,
 * and getView inflates or reuses a row through a ViewHolder tag, then binds the name, a rounded
 * avatar and a visible arrow. Tapping a row goes through DentistClickListener, which reads this
 * adapter's activity field.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistListItem;

import java.util.List;

public class DentistListAdapter extends BaseAdapter {
    /**
     * Package-visible so DentistClickListener can use it as the context for navigation.
     */
    final Activity activity;

    private List<DentistListItem> dentists;


    public DentistListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDentists(List<DentistListItem> dentists) {
        this.dentists = dentists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(dentists);
    }

    @Override
    public Object getItem(int i) {
        return getDentist(i);
    }

    public DentistListItem getDentist(int position) {
        return dentists.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled view the row is inflated and its children cached in the tag; otherwise
        // the cached holder is reused.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.apply_add_friend_item, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.avatarIv);
            holder.nameView = (TextView) view.findViewById(R.id.nameTv);
            holder.arrowView = (ImageView) view.findViewById(R.id.arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DentistListItem dentist = dentists.get(position);
        TextTools.setText(holder.nameView, dentist.username);

        GlideUtils.getInstance().loadRoundCornerImage(activity, dentist.smallImgUrl, holder.avatarView, R.mipmap.default_avatar);


        // A fresh listener is set on every bind so that a recycled row opens the dentist it now
        // shows, not the one it held before.
        view.setOnClickListener(new DentistClickListener(this, dentist));
        ViewUtils.viewVisible(holder.arrowView);

        return view;

    }

    class ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        private ImageView arrowView;
    }

}
