/*
 * Shows card styles in a grid made of list rows, three cards per row, each cell with a name, a
 * picture and a checkmark on the current style. setCards swaps the list and redraws. getView binds
 * row i to cards 3i to 3i+2 and attaches a CardClickListener, which rewrites isCurrType on every
 * card and calls notifyDataSetChanged. selectedTypeId is shared with that listener and read back
 * through getSelectedTypeId.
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
import com.talvolor.android.ui.mine.bean.CardStyleResponse;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

public class CardStyleAdapter extends BaseAdapter{
    /**
     * Package-visible so CardClickListener can walk and update this same list; it stays null until
     * setCards is called.
     */
    List<CardStyleResponse> cards;
    /**
     * Typeid of the current card. CardClickListener sets it on a tap, and getView sets it again
     * when a bound card has isCurrType 1, so it stays null until one of these happens.
     */
    String selectedTypeId;
    private final Activity context;

    public CardStyleAdapter(Activity context){
        this.context = context;
    }

    public void setCards(List<CardStyleResponse> cards){
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        // Returns the row count: three cards per row, rounded up.
        return (CollectionUtils.size(this.cards) + 2) / 3;
    }

    @Override
    public Object getItem(int position){
        return this.getCard(position);
    }

    /**
     * Takes an index into the card list, not a row index.
     */
    public CardStyleResponse getCard(int position){
        return this.cards.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent){
        List<CardViewHolder> holders;
        // On first use of a row, builds a LinearLayout (horizontal by default) holding three
        // inflated cells. Their holders are kept as the row's tag, so recycled rows skip
        // inflation.
        if (convertView == null){
            final CardViewHolder holder = new CardViewHolder();
            LinearLayout linearLayout = new LinearLayout(context);
            convertView = linearLayout;

            holders = new ArrayList<>();
            for (int j = 0; j < 3; j++){
                View solo = LayoutInflater.from(context).inflate(R.layout.card_style_item, null);
                CardViewHolder soloHolder = new CardViewHolder();
                soloHolder.nameView = (TextView) solo.findViewById(R.id.nameTv);
                soloHolder.picView = (ImageView) solo.findViewById(R.id.picIv);
                soloHolder.rightIconView = (ImageView) solo.findViewById(R.id.rightIv);
                soloHolder.itemLayout = (LinearLayout) solo.findViewById(R.id.totalLl);
                linearLayout.addView(solo);
                // Because the cell is added without params, the row generates
                // LinearLayout.LayoutParams for it, which is why this cast holds. Weight 1 on each
                // of the three cells shares the row's spare width among them.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) solo.getLayoutParams();
                layoutParams.weight = 1F;
                solo.setLayoutParams(layoutParams);
                holders.add(soloHolder);
            }
            linearLayout.setBackgroundColor(context.getResources().getColor(renravik.viewtools.R.color.gray_base_bg));
            convertView.setTag(holders);
        }else{
            holders = (List<CardViewHolder>) convertView.getTag();
        }

        // Row i shows cards i*3 to i*3+2. With 7 cards, row 2 maps to positions 6, 7 and 8, so
        // only the first cell is filled and the other two are hidden.
        for (int j = 0; j < 3; j++){
            int newsPosition = i * 3 + j;
            CardViewHolder holder = holders.get(j);
            if (newsPosition < cards.size()){
                final CardStyleResponse card = cards.get(newsPosition);
                ViewUtils.viewVisible(holder.itemLayout);
                if (card.getIsCurrType() == 1){//设置已选择图标
                    selectedTypeId = card.getTypeid();
                    ViewUtils.viewVisible(holder.rightIconView);
                }else{
                    ViewUtils.viewGone(holder.rightIconView);
                }
                TextTools.setText(holder.nameView, card.getTypeName());
                GlideUtils.getInstance().loadImage(context, card.getTypeUrl(), holder.picView, renravik.viewtools.R.color.gray_base_bg);
                // A new listener is set on every bind and replaces the one a recycled cell held,
                // so a tap always reaches the card now shown.
                holder.picView.setOnClickListener(new CardClickListener(this, card));// 点击某一张名片
            }else{
                // 隐藏
                ViewUtils.viewInvisible(holder.itemLayout);
            }
        }
        return convertView;
    }

    public String getSelectedTypeId(){
        return selectedTypeId;
    }

    class CardViewHolder{
        private LinearLayout itemLayout;// 总体布局
        private TextView nameView;// 名字
        private ImageView picView;// 图片
        private ImageView rightIconView;// 右上角(对勾)
    }
}
